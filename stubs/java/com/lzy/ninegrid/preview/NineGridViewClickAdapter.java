/*
 * Stand-in for NineGridView's preview adapter, which no registry here serves: a tap on a
 * thumbnail shows that picture full size.
 */
package com.lzy.ninegrid.preview;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.NineGridViewAdapter;

import java.util.List;

public class NineGridViewClickAdapter extends NineGridViewAdapter {

    public NineGridViewClickAdapter(Context context, List<ImageInfo> imageInfo) {
        super(context, imageInfo);
    }

    @Override
    protected void onImageItemClick(Context context, NineGridView view, int index, List<ImageInfo> imageInfo) {
        // This stub shows only the tapped picture in a full-screen dialog, where NineGridView
        // opens a preview screen that pages through the pictures.
        Dialog preview = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(v -> preview.dismiss());
        preview.setContentView(image);
        Glide.with(context).load(imageInfo.get(index).getBigImageUrl()).into(image);
        preview.show();
    }
}
