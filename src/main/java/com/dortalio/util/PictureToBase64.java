package com.dortalio.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class PictureToBase64 {

    @SuppressLint("NewApi")
    public static String pictureToBase64(String userName){
    	// Looks for a file named userName under example_picture on external storage, where the
    	// profile keeps its cropped avatar. If it is absent, the method returns an empty string.
    	File fl = new File(Environment.getExternalStorageDirectory() + "/example_picture", userName);
    	
    	try {
    	  if(fl.exists()){
    		  FileInputStream stream = new FileInputStream(fl);
    		  ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    		  // 建立缓冲区，用于缓存数据流
    		  byte[] buffer = new byte[1024 * 1024 * 7];
    		  // 读取出缓存在buffer字节组内
    		  int len = 0;
    		  // Copies chunks until read reports end of stream. The 7 MB buffer lets most images
    		  // arrive in one pass.
    		  while ((len = stream.read(buffer)) > 0) {
    			// 当len大于0的时候，往byteArrayOutputStream中写入数据
    			  byteArrayOutputStream.write(buffer, 0, len);
    		  }
    		  
    		  // 将读取的字节编码为Base64字符串
    		  return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
    	  }
    	 } catch (Exception e) {
    	  // A read or encode failure gives the same empty string as a missing file.
    	  e.printStackTrace();
    	 }
    	return "";
    	
    }
    // 将string转换成Bitmap
    public static Bitmap stringtoBitmap(String string) {
    	// 将Base64编码后的字符串转换成Bitmap图片
    	Bitmap bitmap = null;
    	// Invalid Base64 throws and is caught here. Bytes that are not an image make
    	// decodeByteArray return null. Both cases yield null.
    	try {
    		byte[] bitmapArray;
    		bitmapArray = Base64.decode(string, Base64.DEFAULT);
    		bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return bitmap;
	}
}
