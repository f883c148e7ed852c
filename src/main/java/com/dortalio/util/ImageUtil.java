/*
 * getPath turns a picked picture's Uri into a file path, which decodeFile and toBase64 then read.
 * toBase64 takes the box from UssContext's photo size and decodes a power-of-two sample that is
 * not below that box unless the photo already is. It then scales the result down to fit,
 * optionally stamps the time and address, and returns the JPEG bytes as one-line Base64. Any
 * exception in toBase64 ends in null.
 */
package com.dortalio.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.dortalio.bean.Image;
import com.dortalio.manage.common.OPCApplication;
import com.dortalio.uss.UssContext;

import java.io.ByteArrayOutputStream;

/**
 * Photos: the file behind a picked picture, a bitmap sized for showing, and the photo as Base64
 * for sending, no larger than the photo size of the login ("width,height").
 */
public class ImageUtil {

    public static String getPath(Context context, Uri uri) {
        // A file Uri already carries the path; any other Uri is looked up in the media store's
        // DATA column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // An empty result gives null, and the finally closes the cursor on every path.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The picture sampled down to about the given size, or null when it can't be read.
     */
    public static Bitmap decodeFile(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The bounds-only pass reads the size without pixels; a zero or negative size means the
        // file could not be read as an image.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = 1;
        // Example: a 4000x3000 photo into 640x480 steps to 2 (2000x1500), then 4 (1000x750), and
        // stops at 8 (500 < 640), so inSampleSize ends at 4.
        while (options.outWidth / (options.inSampleSize * 2) >= width && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static String toBase64(String path) {
        return toBase64(path, null);
    }

    /**
     * With the image of a sign record, the time and place are written on the photo when the login
     * asks for a watermark.
     */
    public static String toBase64(String path, Image image) {
        try {
            String[] size = UssContext.getInstance(OPCApplication.getInstance()).getPhotoSize().split(",");
            // Unless the setting has exactly two parts, the box falls back to 640x480; a part that
            // is not a number throws and gives null.
            int width = size.length == 2 ? Integer.parseInt(size[0].trim()) : 640;
            int height = size.length == 2 ? Integer.parseInt(size[1].trim()) : 480;
            Bitmap bitmap = decodeFile(path, width, height);
            if (bitmap == null) {
                return null;
            }
            // The minimum with 1 keeps small photos at their size; 1000x750 into 640x480 gives
            // scale 0.64 and so 640x480.
            float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
            if (image != null && "1".equals(UssContext.getInstance(OPCApplication.getInstance()).getIsWaterMark())) {
                // A mutable ARGB_8888 copy is made because Canvas can draw only on a mutable
                // bitmap.
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.WHITE);
                // The text height is one twenty-fourth of the photo height, 20 pixels on a
                // 480-pixel photo; the two lines sit 1.5 and 0.4 text heights above the bottom.
                paint.setTextSize(bitmap.getHeight() / 24f);
                paint.setShadowLayer(2, 1, 1, Color.BLACK);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawText(AllDate.get24DateTime(), 8, bitmap.getHeight() - paint.getTextSize() * 1.5f, paint);
                canvas.drawText(image.getAddress() == null ? "" : image.getAddress(), 8, bitmap.getHeight() - paint.getTextSize() * 0.4f, paint);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            // NO_WRAP keeps the Base64 on a single line with no line breaks.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
