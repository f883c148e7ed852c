/*
 * Stand-in for NineGridView's adapter, which no registry here serves: the pictures of a grid and
 * what a tap on one does.
 */
package com.lzy.ninegrid;

import android.content.Context;

import java.util.List;

public abstract class NineGridViewAdapter {

    protected final Context context;
    protected final List<ImageInfo> imageInfo;

    public NineGridViewAdapter(Context context, List<ImageInfo> imageInfo) {
        this.context = context;
        this.imageInfo = imageInfo;
    }

    protected abstract void onImageItemClick(Context context, NineGridView view, int index, List<ImageInfo> imageInfo);
}
