/*
 * Creates a fragment that shows one picture, loaded by ImageLoader from a URL held in the
 * fragment's arguments bundle. newInstance must be used to create it, because onCreateView reads
 * the URL from getArguments; that bundle is kept if the system re-creates the fragment.
 */
package com.dortalio.manage.office.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dortalio.utils.ImageLoader;

/**
 * One full-screen picture of the picture pager.
 */
public class ImageFragment extends Fragment {

    private static final String IMAGE_URL = "image";

    public static Fragment newInstance(String url) {
        ImageFragment fragment = new ImageFragment();
        Bundle arguments = new Bundle();
        arguments.putString(IMAGE_URL, url);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built in code, and FIT_CENTER scales the whole picture to fit inside it
        // while keeping its aspect ratio.
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        new ImageLoader(getContext()).load(getArguments().getString(IMAGE_URL), image);
        return image;
    }
}
