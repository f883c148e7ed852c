/*
 * Records a log message, optionally with a throwable's stack traces, by appending it to a text
 * file under a directory. When asked, it also sends the message to a server, storing it through
 * ErrorDao when sending fails or no network is available. Every overload ends in the five-argument
 * save, which does all the work on a newly started thread and swallows any exception, so callers
 * get no result. The forms without a path use a fixed sdcard directory and the OPCApplication
 * instance.
 */
package com.dortalio.util;

import android.content.Context;
import android.os.Environment;

import com.dortalio.dao.ErrorDao;
import com.dortalio.manage.common.OPCApplication;
import com.dortalio.request.SaveErrorRequest;
import com.dortalio.response.SaveResponse;
import com.dortalio.uss.response.BaseResponse;
import com.dortalio.uss.util.RestService;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.UUID;

public class ErrorLog {

	/**
	 * 保存错误
	 * @param info
	 */
	public static void save(final String info, final boolean isupload){
		save("/sdcard/manage/log/", info,null,  OPCApplication.getInstance(), isupload);
	}

	/**
	 * 保存错误
	 * @param info
	 */
	public static void save(final String info,Throwable e, final boolean isupload){
		save("/sdcard/manage/log/", info,e, OPCApplication.getInstance(), isupload);
	}

	/**
	 * 保存SD卡
	 * @param path
	 * @param info
	 * @param eventCode
	 */
	public static void save(String path,String info,String eventCode,Context context){
		// A null eventCode or "error" uploads the message; any other code only writes the file.
		if(eventCode != null && !eventCode.equals("error")){
			save(path, info,null, context, false);
		}else{
			save(path, info,null, context, true);
		}

	}

	/**
	 * 
	 * @param path
	 * @param info
	 * @param e
	 * @param context
	 * @param isupload 是否上传服务器
	 */
	public static void save(final String path,final String info,final Throwable e,final Context context,final boolean isupload){
		final Runnable runnable =new Runnable() {

			@Override
			public void run() {
				String message = null;
				try {
					// The message starts with a timestamp from AllDate, followed by two spaces and
					// the text.
					String date = AllDate.get24DateTime();
					message = date + "  " + info;
					if (e != null) {
						final Writer result = new StringWriter();
						final PrintWriter printWriter = new PrintWriter(result);
						e.printStackTrace(printWriter);
						Throwable cause = e.getCause();
						// Each cause's trace is appended in turn until getCause() returns null.
						while (cause != null) {
							cause.printStackTrace(printWriter);
							cause = cause.getCause();
						}
						printWriter.close();
						String errorString = result.toString();	
						message = message+"\r\n"+errorString;
					}


					// Ensures the message ends with CRLF; println below then adds the platform
					// line separator after it.
					if(!message.endsWith("\r\n")){
						message = message + "\r\n";
					}
					// Without mounted external storage, the file step is skipped but the upload
					// step still runs.
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						File dir = new File(path);
						if (!dir.exists()) {
							dir.mkdirs();
						}
						// The file name comes from AllDate.getCurrentTime(), so calls that get the
						// same value write to one shared file.
						date = AllDate.getCurrentTime();
						String fileName = date + ".txt";
						File file = new File(path + fileName);
						if (!file.exists()) {
							file.createNewFile();
						}
						// The file is opened in append mode, so earlier entries in it are kept.
						FileWriter fw = new FileWriter(file, true);
						PrintWriter pw = new PrintWriter(fw);
						pw.println(message);
						pw.close();
						fw.close();
					}
					if(isupload){
						SaveErrorRequest s = new SaveErrorRequest();
						if (DisplayUtil.isConnect(context)) {
							s.setServerName("userserver");
							s.setMethodName("LogError");
							s.setInfo(message);
							s.setMobileModel("产品版本:" + DisplayUtil.getVersion(context) + " "+ DisplayUtil.getMobileModel(context));
							BaseResponse result = RestService.with(OPCApplication.getInstance(), s).getResponse(s, SaveResponse.class);
							// A null response or any status other than 1 counts as not accepted,
							// and the request is then stored with a random UUID as its id.
							if(result == null || result.getStatus() != 1){
								s.setId(UUID.randomUUID().toString());
								new ErrorDao(context).saveError(s);
							}
						}else{
							// With no connection, the same request is stored directly without
							// trying the server.
							s.setServerName("userserver");
							s.setMethodName("LogError");
							s.setInfo(message);
							s.setMobileModel("产品版本:" + DisplayUtil.getVersion(context) + " "+ DisplayUtil.getMobileModel(context));
							s.setId(UUID.randomUUID().toString());
							new ErrorDao(context).saveError(s);
						}
					}
				} catch (Exception ex) {
				}
			}
		};

		// Each call starts its own thread and returns at once, so the order in which entries are
		// written across calls is not fixed.
		Thread thread = new Thread() {
			@Override
			public void run() {
				runnable.run();
			}
		};
		thread.start();

	}

}
