package com.dortalio.manage.common.bean;

import android.graphics.Bitmap;

/**
 * A photo ready to show in an editor: its bitmap and file.
 */
public class PhotoDto {
    private Bitmap bitmap;
    private String url;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
