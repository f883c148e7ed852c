/*
 * Stand-in for the Banner carousel's image loader, which no registry here serves: how a
 * banner shows one picture.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
