/*
 * Lets the banner widget load each of its images through Glide into the given view, bound to the
 * application context instead of an activity.
 */
package com.dortalio.manage.pm.loader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

  @Override
  public void displayImage(Context context, Object path, ImageView imageView) {


    Glide.with(context.getApplicationContext()).load(path).into(imageView);

  }
}
