/*
 * Lets a user answer an approval step with text, one of three mutually exclusive choices (agree,
 * disagree, or forward to a chosen next user), and up to four photos taken with the camera or
 * picked from the gallery. The list imgUrl, the counter imageCount and the pending camera file
 * name currentFileUrl are shared by the thumbnail code (initImage, showImage, the remove dialog)
 * and by the request builder. On submit, FillDataAsyn reads the view state, builds a ReplyRequest
 * off the UI thread with Base64 photos, and hands it to sendReply. sendReply posts it through
 * RestService and, on success, returns to DynamicReplyActivity.
 */
package com.dortalio.manage.oa;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseUser;
import com.dortalio.adapter.InputForDealTotalAdapter;
import com.dortalio.bean.Image;
import com.dortalio.bean.OpcEnum;
import com.dortalio.bean.lbs.CurrentLocation;
import com.dortalio.manage.R;
import com.dortalio.manage.common.BaseActivity;
import com.dortalio.manage.widget.user_selector.UserSelector;
import com.dortalio.request.ReplyRequest;
import com.dortalio.response.SaveResponse;
import com.dortalio.uss.util.GsonUtils;
import com.dortalio.uss.util.RestService;
import com.dortalio.uss.widget.XProgressDialog;
import com.dortalio.util.AllDate;
import com.dortalio.util.DisplayUtil;
import com.dortalio.util.ImageUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DynamicCommitApproveActivity extends BaseActivity {

	/**
	 * Request code for the user selector. onActivityResult matches it to parse the chosen users.
	 */
	protected static final int SELECT_USER = 101;
	LinearLayout image_LinearLayout;
	DisplayMetrics dm;
	Dialog lDialog, lDialog_remove;
	Button take, select, cancel, ok;
	LinearLayout linearLayout2;
	EditText info;
	ImageView addImage,removeImageView;
	Bitmap currPhoto;
	/**
	 * Number of photo thumbnails shown. It is checked against 4 to block adding and against 3 to
	 * move the add button.
	 */
	int imageCount;
	/**
	 * File name only, not a path, of the photo the camera is writing. It is kept across recreation
	 * so initImage can pick the photo up.
	 */
	String currentFileUrl;
	File file;
	XProgressDialog dialog;
	LinearLayout radioGroup;
	CheckBox radio, radioNext, noRadio;
	TextView title;
	Button topButton, choice;
	ProgressBar bar;
	int screenHeigth, screenWidth;
	Bitmap bMap = null;
	/**
	 * Paths of the selected photos. Thumbnail views carry the same string as their tag, so
	 * removing a view can remove its path.
	 */
	ArrayList<String> imgUrl = new ArrayList<String>();
	String dynamicId, dynamicType,dynamicCode,activity,progressId,infoString;
	int spinnerIndex = 0;
	long bId;
	/**
	 * Sent as the request type: "6" when the forward choice is checked, "1" otherwise.
	 */
	String replyType = "1";
	CurrentLocation currentLocation;
	//是否回调完成
	boolean isCallBack = false;
	/**
	 * Users picked in the selector. Only a list of exactly one user fills the request's employee
	 * id.
	 */
	List<EaseUser> mZsUser = new ArrayList<EaseUser>();
	ListView inputListView;
	RelativeLayout inputRelativeLayout;
	InputForDealTotalAdapter inputadapter;

	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		// Saving the pending camera file name lets a photo taken while the activity was destroyed
		// be added when it is recreated.
		outState.putString("URL", currentFileUrl);
		outState.putString("DynamicId", dynamicId);
		outState.putString("DynamicType", dynamicType);
		outState.putString("DynamicCode", dynamicCode);
		outState.putLong("BId", bId);
		outState.putString("PreActivity", activity);
		outState.putString("Info", info.getText().toString());
		outState.putInt("SpinnerIndex", spinnerIndex);
		outState.putStringArrayList("ImgUrlList", imgUrl);
		outState.putSerializable("CurrentLocation", currentLocation);
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}

	/**
	 * This runs after onCreate and repeats the restore, this time including bId. The pending photo
	 * and the image list were taken over by initImage already.
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		dynamicId = savedInstanceState.getString("DynamicId");
		dynamicType = savedInstanceState.getString("DynamicType");
		dynamicCode = savedInstanceState.getString("DynamicCode");
		bId = savedInstanceState.getLong("BId");
		currentLocation = (CurrentLocation) savedInstanceState
				.getSerializable("CurrentLocation");
		spinnerIndex = savedInstanceState.getInt("SpinnerIndex");
		infoString=savedInstanceState.getString("Info");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fields are restored before super.onCreate, so they are already set for anything the
		// superclass's onCreate runs.
		if (savedInstanceState != null) {
			currentFileUrl = savedInstanceState.getString("URL");
			dynamicId = savedInstanceState.getString("DynamicId");
			dynamicType = savedInstanceState.getString("DynamicType");
			dynamicCode = savedInstanceState.getString("DynamicCode");
			imgUrl = savedInstanceState.getStringArrayList("ImgUrlList");
			currentLocation = (CurrentLocation) savedInstanceState
					.getSerializable("CurrentLocation");
			spinnerIndex = savedInstanceState.getInt("SpinnerIndex");
			infoString=savedInstanceState.getString("Info");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void findView() {
		setContentView(R.layout.oa_approve_commit);
		addImage = (ImageView) findViewById(R.id.office_note_add_image_add);
		info = (EditText) findViewById(R.id.office_note_add_info);
		image_LinearLayout = (LinearLayout) findViewById(R.id.office_note_add_image_LinearLayout);
		linearLayout2 = (LinearLayout) findViewById(R.id.office_note_add_image_LinearLayout2);
		radioGroup = (LinearLayout) findViewById(R.id.pifu_radioGroup);
		bar = (ProgressBar) findViewById(R.id.reply_ProgressBar);
		choice=(Button) findViewById(R.id.approve_commit_choice);
		radio = (CheckBox) findViewById(R.id.pifu_agree);
		radioNext = (CheckBox) findViewById(R.id.pifu_agree_next);
		noRadio = (CheckBox) findViewById(R.id.pifu_noagree);
		title = (TextView) findViewById(R.id.top_one_button_title);
		topButton = (Button) findViewById(R.id.top_one_button_ok);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeigth = dm.heightPixels;
		screenWidth = dm.widthPixels;
		dialog = new XProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.waiting));
	}

	@Override
	public void setListenner() {
		super.setListenner();
		topButton.setOnClickListener(this);
		addImage.setOnClickListener(this);
		choice.setOnClickListener(this);
		noRadio.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((CheckBox) v).setChecked(true);
				radio.setChecked(false);
				radioNext.setChecked(false);
			}
		});

		radio.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((CheckBox) v).setChecked(true);
				noRadio.setChecked(false);
				radioNext.setChecked(false);
			}
		});

		radioNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((CheckBox) v).setChecked(true);
				radio.setChecked(false);
				noRadio.setChecked(false);
			}
		});
	}

	@Override
	public void initData() {
		super.initData();
		topButton.setText(getResources().getString(R.string.finish));
		info.setText(infoString);
		// An extra from the intent wins only when it is present, so restored values survive a
		// relaunch without extras. bId, however, is always overwritten and falls back to 0.
		Intent dataIntent = getIntent();
		if (dataIntent != null) {
			String tempId = dataIntent.getStringExtra("DynamicId");
			dynamicId =tempId==null?dynamicId:tempId;
			String tempType = dataIntent.getStringExtra("DynamicType");
			dynamicType =tempType==null?dynamicType: tempType;
			String tempCode = dataIntent.getStringExtra("DynamicCode");
			dynamicCode = tempCode==null?dynamicCode:tempCode;
			String preActivity = dataIntent.getStringExtra("PreActivity");
			activity =preActivity==null?activity: preActivity;
			bId = dataIntent.getLongExtra("BId", 0);
		}
		title.setText(dynamicType);
		title.setText(getResources().getString(R.string.oa_step_approve));
		info.setHint(String.format(
				getResources().getString(R.string.enter_hint),
				getResources().getString(R.string.oa_step_approve_hint)));
		radioGroup.setVisibility(View.VISIBLE);
		initImage();

	}

	private void initImage() {
		// Rebuilds the thumbnail strip from imgUrl: bitmaps are decoded on the background thread
		// and views are added on the UI thread.
		new AsyncTask<Void, Object, Void>() {

			@Override
			protected void onPreExecute() {
				// Clearing first and re-adding the add button at index 0 means each thumbnail
				// later inserted at index 0 pushes the button to the end.
				image_LinearLayout.removeAllViews();
				image_LinearLayout.addView(addImage, 0);
			}

			@Override
			protected Void doInBackground(Void... params) {
				// A camera photo whose result arrived before the rebuild is appended here, so it
				// is decoded with the rest. Its name is cleared so it is not added twice.
				if (currentFileUrl != null) {
					imgUrl.add("/sdcard/dortalio_picture/" + currentFileUrl);
					currentFileUrl = null;
				}

				for (String tempURL : imgUrl) {
					if (tempURL == null || tempURL.equals(""))
						continue;
					makeCurrPhoto(tempURL);
					// Passes the path and its bitmap. onProgressUpdate uses the path as the view
					// tag and the bitmap as its image.
					publishProgress(tempURL, currPhoto);

				}
				// Marks that the rebuild has finished. The camera result handler waits for this
				// before showing a new photo itself.
				isCallBack=true;
				return null;
			}

			@Override
			protected void onProgressUpdate(Object... values) {
				super.onProgressUpdate(values);
				final ImageView iv = createImageView();
				iv.setImageBitmap((Bitmap) values[1]);
				image_LinearLayout.addView(iv, 0);
				iv.setTag(values[0]);
				imageCount++;
				// Five children means the add button plus four photos, so the button is removed at
				// the four-photo limit, as showImage does.
				if (image_LinearLayout.getChildCount() >= 5)
					image_LinearLayout.removeView(addImage);
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						removeImageView=iv;
						createRemoveDialog();
					}
				});
			}
		}.execute();

	}

	@Override
	public void back(View v) {
		Intent intent = new Intent(this,
				DynamicReplyActivity.class);
		intent.putExtra("DynamicId", dynamicId);
		intent.putExtra("DynamicType", dynamicType);
		intent.putExtra("DynamicCode", dynamicCode);
		intent.putExtra("StatusCode", "01");

		intent.putExtra("Activity", activity);
		intent.putExtra("BId", bId);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.approve_commit_choice:
			// Choosing a next user also selects the forward option, so the submit check for a
			// selected user applies.
			radioNext.setChecked(true);
			radio.setChecked(false);
			noRadio.setChecked(false);
			UserSelector.create().single().start(this, SELECT_USER);
			break;
		case R.id.iamge_select_select:
			if (lDialog != null)
				lDialog.dismiss();
			// Gallery pick uses request code 0. onActivityResult resolves the returned URI to a
			// file path.
			Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
			getImage.setType("image/*");
			startActivityForResult(getImage, 0);
			break;
		case R.id.iamge_select_take:
			destroyBitmap();
			if (lDialog != null)
				lDialog.dismiss();
			try {
				// A millisecond timestamp gives each photo a new name inside the dortalio_picture
				// folder.
				currentFileUrl = System.currentTimeMillis() + ".jpg";
				String sdcardPath = Environment.getExternalStorageDirectory()
						+ "/";
				String fileSrc = sdcardPath + "dortalio_picture";
				File imageDir = new File(fileSrc);
				if (!imageDir.exists()) {
					imageDir.mkdir();
				}
				file = new File(imageDir, currentFileUrl);
				// Any old file of the same name is removed first. An empty file is then created
				// only if external storage is mounted, and the camera is told to write into it.
				file.delete();
				if (!file.exists()
						&& Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
					file.createNewFile();
				}
				Intent getImageByCamera = new Intent(
						"android.media.action.IMAGE_CAPTURE");
				getImageByCamera.putExtra("return-data", true);
				getImageByCamera.putExtra("rotation", 90);
				getImageByCamera.putExtra("output", Uri.fromFile(file));
				startActivityForResult(getImageByCamera, 1111);
			} catch (IOException e) {
				e.printStackTrace();
				// If the file cannot be created the camera is not started, but currentFileUrl
				// stays set to the new name.
				return;
			}
			break;
		case R.id.office_note_add_image_add:
			// Four photos is the limit, matching the layout logic that hides the add button at
			// four.
			if (imageCount == 4) {
				showToast("不能超过4张图片");
				return;
			}
			createDialog();
			break;
		case R.id.top_one_button_ok:
			// Empty text is rejected unless dynamicCode is "03", "04" or "06". The toast then
			// repeats the field's hint.
			if (info.getText().toString().trim().equals("")&&!"03".equals(dynamicCode)&&!"04".equals(dynamicCode)&&!"06".equals(dynamicCode)) {
				showToast(info.getHint() + "");
				return;
			}
			// The forward option requires at least one selected user before submitting.
			if (radioNext.isChecked()) {
				if (mZsUser == null || mZsUser.size() == 0) {
					showToast(String.format(getResources().getString(R.string.not_null), getResources().getString(R.string.oa_shenpi_to)));
					return;
				}
				replyType="6";
			}else{
				replyType="1";
			}
			saveInfo();
		}
	}

	private class FillDataAsyn extends AsyncTask<Void, Void, ReplyRequest> {

		/**
		 * These initializers run when the task is constructed on the UI thread, so doInBackground
		 * never reads the views. Example: with disagree checked, result is "0".
		 */
		final String text = info.getText().toString();
		final String result = noRadio.isChecked() ? "0" : "1";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog == null) {
				dialog = new XProgressDialog(DynamicCommitApproveActivity.this);
				dialog.setMessage(getResources().getString(R.string.waiting));
			}
			dialog.show();
		}

		@Override
		protected ReplyRequest doInBackground(Void... params) {
			ReplyRequest request = new ReplyRequest();
			request.setReply(text);
			request.setTaskId(dynamicId);
			request.setType(replyType);
			request.setStatus2Id(progressId);
			request.setResult(result);
			request.setMethodName("Reply");
			request.setServerName("taskserver");
			// An employee id is set only when exactly one user was chosen. An empty list or a
			// larger one leaves it unset.
			if (mZsUser.size() == 1) {
				request.setEmployeeId(mZsUser.get(0).getEmployeeId());
			}
			if (imgUrl.size()>0) {
			ArrayList<Image> list = new ArrayList<Image>();
			// Each photo gets a fresh random UUID, its file encoded as Base64, and the time of
			// submission as its date, not the time it was taken.
			for(String tempUrl:imgUrl){
				Image image = new Image();
				image.setId(UUID.randomUUID().toString());
				image.setPhoto(ImageUtil.toBase64(tempUrl));
				image.setPhotoDate(AllDate.get24DateTime());
				list.add(image);
				}
				request.setImage(list);
			}
			return request;
		}

		@Override
		protected void onPostExecute(ReplyRequest result) {
			super.onPostExecute(result);
			// Runs on the UI thread. The progress dialog shown in onPreExecute stays up until
			// sendReply's callback dismisses it.
			sendReply(result);
	
		}
		
		
	}

	private void saveInfo() {
		new FillDataAsyn().execute();
	}

	public void createRemoveDialog() {
		// The dialog is built once and reused. Its buttons always act on whatever thumbnail is in
		// removeImageView at click time.
		if (lDialog_remove == null) {
			lDialog_remove = new Dialog(this,
					android.R.style.Theme_Translucent_NoTitleBar);
			lDialog_remove.setContentView(R.layout.dialog_image_remove);
			ok = (Button) lDialog_remove.findViewById(R.id.image_remove_ok);
			cancel = (Button) lDialog_remove
					.findViewById(R.id.image_remove_canel);

			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (removeImageView == null)
						return;
					LinearLayout ll = (LinearLayout) removeImageView.getParent();
					ll.removeView(removeImageView);
					// The tag is an Object, so this removes the first equal path string rather
					// than an index.
					imgUrl.remove(removeImageView.getTag());
					lDialog_remove.dismiss();
					imageCount--;
					// Going from four photos to three brings back the add button. Index 3 is right
					// after the three remaining thumbnails.
					if (imageCount == 3) {
						ll.addView(addImage, 3);
					}

				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					lDialog_remove.cancel();
				}
			});

		}

		lDialog_remove.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 0 && resultCode == RESULT_OK) {
			if (data != null) {
				Uri originalUri = data.getData(); // 获得图片的uri
				// Resolves the picked content URI to a file path through the media store's DATA
				// column.
				String[] proj = { MediaStore.Images.Media.DATA };
				// 好像是android多媒体数据库的封装接口，具体的看Android文档
				Cursor cursor = getContentResolver().query(originalUri, proj,
						null, null, null);
				if (cursor != null) {
					// 按我个人理解 这个是获得用户选择的图片的索引值
					int column_index = cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					// 将光标移至开头 ，这个很重要，不小心很容易引起越界
					// 最后根据索引值获取图片路径
					// A source without the column gives no path, which showImage skips.
					String imageSrc = cursor.moveToFirst() && column_index >= 0
							? cursor.getString(column_index) : null;
					cursor.close();
					showImage(imageSrc, "select");
				}
			}
		}

		// Handled whatever the result code. If the camera was cancelled, showImage gets the empty
		// file, and a null decode adds nothing.
		if (requestCode == 1111) {
			if (isHasSdcard()) {
				  // While initImage is still running, the photo is left to it, since
				  // currentFileUrl is then still pending.
				  if (isCallBack)
					showImage("/sdcard/dortalio_picture/" + currentFileUrl, "");
			} else
				currentFileUrl = null;
		}
		if (resultCode == RESULT_OK && requestCode == SELECT_USER) {
			String userName = data.getStringExtra("select_result");
			// The selector returns its choice as a JSON array of users. With one user the button
			// shows that user's nickname.
			mZsUser = GsonUtils.fromJson2Array(userName, EaseUser.class);
			if (mZsUser.size() == 1){
				choice.setText(mZsUser.get(0).getNick());
			}else{
				choice.setTag("");
			}
		}
	}

	/**
	 * Each thumbnail is a square a quarter of the screen wide minus 10 px, with 5 px side margins.
	 * On a 1080 px screen that is 260 px plus 10, so four fill the 1080 px row.
	 */
	private ImageView createImageView() {
		ImageView iv = new ImageView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dm.widthPixels / 4 - 10,
				dm.widthPixels / 4 - 10);
		params.setMargins(5, 5, 5, 0);
		iv.setLayoutParams(params);
		iv.setScaleType(ImageView.ScaleType.CENTER);
		return iv;
	}

	private void makeCurrPhoto(String imgpath) {
		// Decodes to a bound of width/4 + 20, for example 290 px on a 1080 px screen, slightly
		// above the 260 px view size.
		currPhoto = ImageUtil.decodeFile(imgpath, dm.widthPixels / 4 + 20, dm.widthPixels / 4 + 20);
	}

	private void showImage(String imgpath, String type) {

		// Cleared first so a later initImage does not add the same camera photo again.
		currentFileUrl = null;

		if (imgpath == null || imgpath.equals(""))
			return;
		currPhoto = ImageUtil.decodeFile(imgpath, dm.widthPixels / 4 + 20, dm.widthPixels / 4 + 20);
		if (currPhoto == null)
			return;
		final ImageView image = new ImageView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dm.widthPixels / 4 - 10, dm.widthPixels / 4 - 10);
		params.setMargins(5, 5, 5, 0);
		image.setLayoutParams(params);
		image.setScaleType(ImageView.ScaleType.CENTER);
		// The thumbnail goes in front. When this is the fourth photo the strip holds four photos
		// plus the button at index 4, so removing index 4 hides the button.
		if (imageCount <= 3) {
			image_LinearLayout.addView(image, 0);
			if(imageCount==3)
				image_LinearLayout.removeViewAt(4);
		}
		// The path is recorded and the counter raised even when imageCount is above 3 and no view
		// was added.
		imgUrl.add(imgpath);
		image.setTag(imgpath);
		image.setImageBitmap(currPhoto);
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				removeImageView = image;
				createRemoveDialog();
			}
		});
		imageCount++;
	}

	public boolean isHasSdcard() {
		String status = Environment.getExternalStorageState();
		return status.equals(Environment.MEDIA_MOUNTED);
	}

	private void destroyBitmap() {
		if (bMap != null) {
			bMap = null;
		}
	}

	public void createDialog() {
		// Built once. Its take and select buttons route into this activity's onClick.
		if (lDialog == null) {
			lDialog = new Dialog(this,
					android.R.style.Theme_Translucent_NoTitleBar);
			lDialog.setContentView(R.layout.dialog_image_select);
			take = (Button) lDialog.findViewById(R.id.iamge_select_take);
			select = (Button) lDialog.findViewById(R.id.iamge_select_select);

			take.setOnClickListener(this);
			select.setOnClickListener(this);
		}

		lDialog.show();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void sendReply(ReplyRequest params) {
			
				// On success the screen goes back to the reply list with status "00". On failure
				// only the dialog is dismissed, and the network toast appears only when no
				// response object came back.
				RestService.with(this)
						.newCall(params)
						.execute(SaveResponse.class,
								new RestService.OnSyncListener<SaveResponse>() {

									@Override
									public void onSuccess(
											SaveResponse success) {
										dialog.dismiss();
										Intent intent = new Intent(
												DynamicCommitApproveActivity.this,
												DynamicReplyActivity.class);
										intent.putExtra("Activity", activity);
										intent.putExtra("DynamicId", dynamicId);
										intent.putExtra("DynamicType",
												dynamicType);
										intent.putExtra("DynamicCode", dynamicCode);
										intent.putExtra("StatusCode", "00");
										intent.putExtra("BId", bId);
										startActivity(intent);
										finish();
									}

									@Override
									public void onFail(SaveResponse fail) {
										dialog.dismiss();
										if (fail == null)
											showToast(getString(R.string.network_unavailable));
									}
								});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes to the reply screen without a status code. super.onKeyDown is still
		// called after finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(DynamicCommitApproveActivity.this,
					DynamicReplyActivity.class);
			intent.putExtra("DynamicId", dynamicId);
			intent.putExtra("DynamicType", dynamicType);
			intent.putExtra("DynamicCode", dynamicCode);
			intent.putExtra("BId", bId);
			intent.putExtra("Activity", activity);
			startActivity(intent);
			finish();

		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void updateInputListView(List<OpcEnum> enums) {
		// The adapter is created on first use and is later given the new list and told to refresh,
		// so the list view keeps one adapter.
		if (inputadapter == null) {
			inputadapter = new InputForDealTotalAdapter(this, enums);
			inputListView.setAdapter(inputadapter);
		} else {
			inputadapter.setEnumList(enums);
			inputadapter.notifyDataSetChanged();
		}
	}
	
	public void calInputHeight(List<OpcEnum> enums) {
		// 计算输入框高度
		if (enums != null) {
			// 基础输入框高度
			int inputHeight = DisplayUtil.dip2px(opcApplication, 250);
			// 每项内容的高度
			int contentHeight = DisplayUtil.dip2px(opcApplication, 28);
			// Caps how many items may grow the box so it adds at most 40% of the screen height.
			// Example: 1920 px height and 84 px rows give (int)(768 / 84) = 9.
			int max = (int) (0.4 * screenHeigth / contentHeight);
			for (int i = 0; i < enums.size(); i++) {
				// Only items with index 3 to max add height. With 12 items and max 9 that is 7
				// rows, so a 750 px base grows by 588 px to 1338 px.
				if (i <= max && i > 2) {
					inputHeight += contentHeight;
				}
			}
			// The box is five sixths of the screen wide, for example 900 px on a 1080 px screen.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					screenWidth * 5 / 6, inputHeight);
			inputRelativeLayout.setLayoutParams(params);

		}

	}
}
