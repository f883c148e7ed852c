/*
 * Stand-in for NineGridView, which no registry here serves: lays out one thumbnail per picture,
 * three to a row, and hands a tap to its adapter.
 */
package com.lzy.ninegrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class NineGridView extends ViewGroup {

    private static final int COLUMNS = 3;
    private static final int GAP = 6;
    private NineGridViewAdapter adapter;

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(final NineGridViewAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        for (int i = 0; i < Math.min(9, adapter.imageInfo.size()); i++) {
            final int index = i;
            ImageView thumbnail = new ImageView(getContext());
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbnail.setOnClickListener(v -> adapter.onImageItemClick(getContext(), this, index, adapter.imageInfo));
            // This stub loads thumbnails with Glide itself. NineGridView loads them through the
            // image loader the app sets with NineGridView.setImageLoader.
            Glide.with(getContext()).load(adapter.imageInfo.get(i).getThumbnailUrl()).into(thumbnail);
            addView(thumbnail);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = (width - GAP * (COLUMNS - 1)) / COLUMNS;
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, rows == 0 ? 0 : rows * cell + (rows - 1) * GAP);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int cell = getChildAt(i).getMeasuredWidth();
            int left = (i % COLUMNS) * (cell + GAP), top = (i / COLUMNS) * (cell + GAP);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
