/*
 * Base screen for composing a note to send, holding main and copied recipients and a strip of
 * attached photos. Recipients come from the launching intent (one user, or a group's members
 * fetched in the background and matched against local contacts), or from picker results read in
 * onActivityResult. Photos come from the camera (request 1111, with the file name kept across
 * recreation through saved state) or the gallery (request 0, decoded on a worker thread and handed
 * to handler). Each photo is an Image in imagesList paired with a thumbnail whose tag is that
 * Image. The views and adapters used here are not assigned in this class and must be set before
 * these paths run.
 */
package com.dortalio.manage.common;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCursorResult;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.domain.EaseUser;
import com.dortalio.bean.Image;
import com.dortalio.bean.blog.Note;
import com.dortalio.bean.lbs.CurrentLocation;
import com.dortalio.dao.OADao;
import com.dortalio.manage.R;
import com.dortalio.manage.common.bean.PhotoDto;
import com.dortalio.manage.hyphenate.EaseHelper;
import com.dortalio.manage.oa.adapter.UserViewAdapter;
import com.dortalio.request.SaveNoteRequest;
import com.dortalio.response.EaseUserResponse;
import com.dortalio.uss.UssContext;
import com.dortalio.uss.util.GsonUtils;
import com.dortalio.uss.widget.XProgressDialog;
import com.dortalio.util.AllDate;
import com.dortalio.util.ErrorLog;
import com.dortalio.util.ImageUtil;
import com.dortalio.webservice.EasemobService;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BaseActivityForSend extends BaseActivity {

	public ImageView addImage;
	public Button take, select;
	public LinearLayout image_LinearLayout;
	public Dialog lDialog;
	public Dialog lDialog_remove;
	public Button cancel;
	public Button ok;
	public ImageView removeImageView;
	protected RecyclerView mZsView;
	protected UserViewAdapter mZsAdapter;
	protected RecyclerView mCcView;
	protected UserViewAdapter mCcAdapter;

	/**
	 * Request codes for the recipient pickers; on RESULT_OK onActivityResult reads a
	 * "select_result" JSON array of EaseUser and replaces the matching list.
	 */
	protected static final int SELECT_USER_MAIN = 101;
	protected static final int SELECT_USER_CC = 102;

	public SaveNoteRequest request;

	public OADao dao;
	/*图片文件名*/
	public String currentFileUrl;
	public int imageCount;

	/*照片文件*/
	public File file;
	/*是否提交数据*/
	public boolean isCommit = false;
	/**
	 * Filled in findView; every thumbnail and decode size below is derived from dm.widthPixels, so
	 * findView must run before any photo is decoded or shown.
	 */
	public DisplayMetrics dm;
	/*信息*/
	public Note note;
	public Button send;
	public LinearLayout linearLayout2;
	public Bitmap bMap = null;
	public ArrayList<Image> imagesList = new ArrayList<Image>();
	/*是否判断是否回调*/
	public boolean isCallBack = false;
	/*当前照片*/
	public Bitmap currPhoto;
	int screenHeigth;
	int screenWidth;
	public XProgressDialog dialog;

	// 聊天对象类型
	public static final String EXTRA_TO_TYPE = "to_type";
	/**
	 * Keys read by initData; TO_TYPE chooses single (0) or group (1), and any other value,
	 * including the default -1, leaves the recipient lists untouched.
	 */
	public static final String EXTRA_TO_USER = "to_user";
	public static final String EXTRA_TO_GROUP = "to_nick";
	public static final String EXTRA_TO_NICK = "to_nick";
	public static final int TO_DEFAULT = -1;
	public static final int TO_SINGLE = 0;
	public static final int TO_GROUP = 1;
	protected String groupId;
	/**
	 * Both lists can be replaced by a new object (group lookup or picker result), so refreshZsView
	 * and refreshCcView hand the current list to the adapter each time.
	 */
	protected List<EaseUser> mZsUser = new ArrayList<>();
	protected List<EaseUser> mCcUser = new ArrayList<>();

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        // Only the pending camera file name is saved, so a capture can still be found if the
        // activity is recreated while the camera app is in front.
        outState.putString("URL",currentFileUrl);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		currentFileUrl = savedInstanceState.getString("URL");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Restored before super.onCreate runs, so the name is already set for anything that
			// call triggers.
			currentFileUrl = savedInstanceState.getString("URL");
			Log.i("Test", "ssss");
		}
		super.onCreate(savedInstanceState);

	}

	@Override
	public void findView() {
		super.findView();
		// Measured once here; the thumbnail sizes below are all fractions of this width.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeigth = dm.heightPixels;
		screenWidth = dm.widthPixels;

		// Waiting dialog created here and dismissed in onDestroy.
		dialog = new XProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.waiting));
	}

	@Override
	public void setListenner() {
		super.setListenner();
	}
	@Override
	public void initData() {

		/*****环信********************************************************************/
		// 判断单聊还是群聊
		Intent intent = getIntent();

		int chatType = intent.getIntExtra(EXTRA_TO_TYPE, TO_DEFAULT);
		if (chatType == TO_SINGLE) {//如果是单聊的话，往mZsUser里面添加一个对象
			String toChatUsername = intent.getStringExtra(EXTRA_TO_USER);
			String toChatNickname = intent.getStringExtra(EXTRA_TO_NICK);
			EaseUser toUser = new EaseUser(toChatUsername);
			toUser.setNickname(toChatNickname);
			mZsUser.clear();//单聊的时候清理GridView,再往里面添加员工
			mZsUser.add(toUser);//单聊时添加聊天对象
			refreshZsView();
		}

		if (chatType == TO_GROUP) {//如果是组聊的话就查询组里的人员，多少人，是谁？
			// The group id is read under EXTRA_TO_NICK, whose value "to_nick" is the same as
			// EXTRA_TO_GROUP.
			groupId = intent.getStringExtra(EXTRA_TO_NICK);

			// Member lookup can go to the network, so it runs in the background and onPostExecute
			// applies the result on the UI thread.
			new AsyncTask<Void, Void, List<EaseUser>>() {
				@SuppressLint("SdCardPath")
				@Override
				protected List<EaseUser> doInBackground(Void... params) {
					try {
						List<String> memberList = new ArrayList<>();// 团队成员相关信息存放容器

						EMGroup group = EMClient.getInstance().groupManager().getGroup(groupId);
						// 获取群的owner
						memberList.add(group.getOwner());
						// 获取群管理员
						memberList.addAll(group.getAdminList());

						EMCursorResult<String> cursorResult = null;
						// Pages of up to 50 are fetched; the first call passes an empty cursor,
						// each later call passes the previous page's cursor, and the loop ends
						// when the returned cursor is empty.
						do {
							cursorResult = EMClient
									.getInstance()
									.groupManager()
									//如果cursorResult不为null就获取cursorResult.getCursor(),否则获取空字符串
									.fetchGroupMembers(groupId, cursorResult != null ? cursorResult.getCursor() : "", 50);
							memberList.addAll(cursorResult.getData());
						} while (!TextUtils.isEmpty(cursorResult.getCursor()));

						// 去掉团队中的自己
						memberList.remove(EMClient.getInstance().getCurrentUser());

						Map<String, EaseUser> contactList = EaseHelper.getInstance().getContactList();// 常联系人容器

						List<String> Nocontacts = new ArrayList<String>();

						List<EaseUser> list = new ArrayList<>();
						// Members found in the local contact map are used as they are; the rest
						// are gathered so one server call can resolve them all.
						for (String member : memberList) {// 在团队成员中先查询是否存在于常联系人中
							// 每个人有一个头像和一个名字, user中nick为名字
							if (contactList.containsKey(member)) {
								EaseUser user = contactList.get(member);
								list.add(user);
							} else {
								Nocontacts.add(member);// 存储没有包含的帐号
							}
						}

						if (Nocontacts.size() > 0) {
							// 查询服务器，补全其他团队成员的详细信息---名字和头像地址（如果存在）
							EaseUserResponse euResponse = EasemobService.getInstance(BaseActivityForSend.this).getUsersByIDs(Nocontacts);
							// A null response or result just leaves those members out rather than
							// failing the lookup.
							if (euResponse != null && euResponse.getResult() != null) {
								list.addAll(euResponse.getResult());
							}
						}
						return list;
					} catch (Exception ex) {
						// Any failure is logged and null returned, which onPostExecute treats as
						// keeping the current list.
						String tips = "查询团队成员";
						ErrorLog.save(tips, ex, true);
						return null;
					}
				}

				@Override
				protected void onPostExecute(List<EaseUser> result) {
					// A null result keeps the old mZsUser, but the view is refreshed either way.
					if (result != null) {
						mZsUser = result;
					}
					refreshZsView();
				}
			}.execute();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.office_note_add_image_add:
			// Opens the photo source chooser, whose two buttons report back to this same onClick.
			createDialog();
			break;
		case R.id.iamge_select_take:
			if (lDialog != null)
				lDialog.dismiss();
			// Clears the bMap reference before a new capture.
			destroyBitmap();
			// 照片的命名，目标文件夹下，以当前时间数字串为名称，即可确保每张照片名称不相同。
			try{
				// Only the file name is kept. The full path is rebuilt later from
				// "/sdcard/dortalio_picture/", which must stay in step with dirPath.
				currentFileUrl = System.currentTimeMillis() + ".jpg";
				String sdcardPath = Environment.getExternalStorageDirectory() + "/";
				String dirPath = sdcardPath + "dortalio_picture";
				File dir = new File(dirPath);
				if (!dir.exists()) {
					dir.mkdir();
				}
				// Any file of the same name is deleted first, and a new empty one is created only
				// when external storage is mounted.
				file = new File(dir, currentFileUrl);
				//创建存储照片的文件对象
				file.delete();
				if (!file.exists() && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
					file.createNewFile();
				//创建照相intent
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra("return-data", true);
				intent.putExtra("rotation", 90);
				// The camera writes the full image into file through EXTRA_OUTPUT; for request
				// 1111 the returned intent is never read.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				startActivityForResult(intent, 1111);
			} catch (Exception e) {
				// A failure here is only printed, so no camera starts, yet currentFileUrl keeps
				// the new name.
				e.printStackTrace();
			}
			break;
		case R.id.iamge_select_select:
			if (lDialog != null)
				lDialog.dismiss();
			Intent photopickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
			photopickerIntent.setType("image/*");
			startActivityForResult(photopickerIntent, 0);
			break;
		}
	}

	@Override
	public void back(View v) {
		finish();
	}

	// 取得图片的返回结果
	@SuppressLint("SdCardPath")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		Log.i("拍照回调", "拍照回调开始");
		super.onActivityResult(requestCode, resultCode, intent);

		// 从图库获取图片
		if ((requestCode == 0) && (resultCode == RESULT_OK) && (intent != null)) {
			Uri uri = intent.getData();
			String picturePath = ImageUtil.getPath(getApplicationContext(), uri);
			if (picturePath != null && picturePath.length() > 0) {
				selectPhoto(picturePath);
			}
		}

		if ((requestCode == 1111)) {// 是否是拍照返回
			if (isHasSdcard()) {
				// A cancel, or storage no longer mounted, clears the pending name so initImage
				// will not add a photo for it.
				if (resultCode == RESULT_CANCELED) {// 如果取消拍照返回，清除路径
					currentFileUrl = null;
					return;
				}
				// If initImage has already finished, the photo is shown now; otherwise initImage
				// builds it from currentFileUrl when it runs.
				if (isCallBack) {
					Log.i("拍照回调", "isCallBack,开始显示照片");
					showImage("/sdcard/dortalio_picture/" + currentFileUrl);
				}else{
					Log.i("拍照回调", "isCallBack不满足返回");
				}
			} else {
				currentFileUrl = null;
			}
		}
		// 如果一切正常
		if (resultCode == RESULT_OK) {
			// These branches assume a RESULT_OK intent carrying "select_result"; the parsed list
			// replaces the previous recipients entirely.
			if(requestCode == SELECT_USER_MAIN){
				String result = intent.getStringExtra("select_result");
				mZsUser = GsonUtils.fromJson2Array(result, EaseUser.class);
				refreshZsView();
			}
			if(requestCode == SELECT_USER_CC){
				String result = intent.getStringExtra("select_result");
				mCcUser = GsonUtils.fromJson2Array(result, EaseUser.class);
				refreshCcView();
			}
		}
	}
	/**
	 * Points the adapter at the current list and hides the RecyclerView when the list is empty.
	 */
	protected void refreshZsView(){
		mZsAdapter.setList(mZsUser);
		mZsAdapter.notifyDataSetChanged();
		if(mZsUser.size() > 0){
			mZsView.setVisibility(View.VISIBLE);
		}else{
			mZsView.setVisibility(View.GONE);
		}
	}
	protected void refreshCcView(){
		mCcAdapter.setList(mCcUser);
		mCcAdapter.notifyDataSetChanged();
		if(mCcUser.size() > 0){
			mCcView.setVisibility(View.VISIBLE);
		}else{
			mCcView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 打开选择照片来源对话框
	 */
	public void createDialog() {
		// The chooser and its buttons are built once and reused; onClick dismisses it when either
		// button is pressed.
		if (lDialog == null) {
			lDialog = new Dialog(this, R.style.MyDialog);
			lDialog.setContentView(R.layout.dialog_image_select);
			take = (Button) lDialog.findViewById(R.id.iamge_select_take);
			select = (Button) lDialog.findViewById(R.id.iamge_select_select);
			take.setOnClickListener(this);
			select.setOnClickListener(this);
		}
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		lDialog.show();
	}

	/**
	 * 展示照片,这里展示照片的原始路径
	 * 
	 * @param picturePath
	 */
	public void showImage(String picturePath) {
		Log.i("拍照--showImage start",
				"LinearLayout" + String.valueOf(image_LinearLayout.getChildCount()) + " imagesList" + String.valueOf(imagesList.size()));
		// Clearing the name stops a later initImage from adding the same capture a second time.
		currentFileUrl = null;
		// Target is a quarter of the screen width plus 20 px, e.g. 270 + 20 = 290 x 290 on a 1080
		// px wide screen.
		currPhoto = ImageUtil.decodeFile(picturePath, dm.widthPixels / 4 + 20, dm.widthPixels / 4 + 20);
		ShowCurrentPhoto(picturePath,null);
	}

	/**
	 * 把图片根据路径缩放下，或获取缩略图
	 * 
	 * @param path
	 */
	public void makeCurrPhoto(String path,Image image) {

		Log.i("拍照-makeCurrPhoto", path);
		// Paths containing "http" go through loadImage, which sets currPhoto as a side effect;
		// other paths are decoded from local storage. Either way the Image receives the shared
		// currPhoto.
		if (!path.contains("http")) {
			currPhoto = ImageUtil.decodeFile(path, dm.widthPixels / 4 + 20, dm.widthPixels / 4 + 20);
			image.setBitMap(currPhoto);
		} else {
			loadImage(path);
			image.setBitMap(currPhoto);
		}
	}

	/**
	 * 采样率压缩图片，但是由于压缩比较极端.本方法可行，但是缩略图会被压缩的极小，尽量避免使用
	 * 
	 * @param imgPath
	 */
	private void loadImage(String imgPath) {

		try {
			// a)得到原始图片的宽高(放在options中)
			// b)SampleSize的大小（一般2的倍数：1, 2, 4, 8, 16...）
			// c)重新对图片解码

			// 需要的大小
			int destWidth = dm.widthPixels / 4 + 20;
			int destHeight = dm.widthPixels / 4 + 20;
			// a)得到原始的大小
			// 可以只解码图片的宽高，不解码出bitmap放入内存
			BitmapFactory.Options options = new BitmapFactory.Options();
			// First pass reads only the image size, so no pixel memory is used.
			options.inJustDecodeBounds = true;
			try (InputStream in = new URL(imgPath).openStream()) {
				BitmapFactory.decodeStream(in, null, options);
			}

			// b)算SampleSize的大小
			Boolean useHeight = Math.abs(options.outHeight - destHeight) >= Math
					.abs(options.outWidth - destWidth);
			double scale = options.outHeight * options.outWidth * 2 >= 1638 ? (int) Math
					.pow(2, Math.floor(Math.log(useHeight ? options.outHeight / destHeight
							: options.outWidth / destWidth)
							/ Math.log(2)))
					: 0;

			// c)使用新的Options按采样率重新解码
			options = new BitmapFactory.Options();
			options.inSampleSize = (int) scale;
			options.inTempStorage = new byte[128];
			try (InputStream in = new URL(imgPath).openStream()) {
				currPhoto = BitmapFactory.decodeStream(in, null, options);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 生成展示imageView，由于imageBitmap并未设置
	 */
	public  void ShowCurrentPhoto(String url,Image image) {

		// A null image means a new capture: it gets the app's current location when one is known,
		// the url, a time stamp and a random UUID id.
		if (image == null){
			image = new Image();
			// 写入数据库
			if (OPCApplication.getInstance().currentLocation != null) {
				CurrentLocation currentLocation = OPCApplication.getInstance().currentLocation;
				image.setAddress(currentLocation.getAddress());
				image.setCity(currentLocation.getCity());
				image.setCounty(currentLocation.getCountry());
				image.setProvince(currentLocation.getProvince());
				image.setLAT(currentLocation.getLatitudeStr());
				image.setLON(currentLocation.getLongitudeStr());
			}
			image.setUrl(url);
			image.setTime(AllDate.get24DateTime());
			image.setId(image.getId() == null ? UUID.randomUUID().toString() : image.getId());
		}
		// Image and thumbnail are added together at index 0, so the newest shows first; the view's
		// tag lets removal drop both.
		imagesList.add(image);
		ImageView childView =  createImageView();
		childView.setTag(image);
		childView.setImageBitmap(currPhoto);
		image_LinearLayout.addView(childView, 0);
		// The child count includes the add button when it sits in this layout.
		if (image_LinearLayout.getChildCount() >= 9) {
			addImage.setVisibility(View.GONE);
		}
		Log.i("拍照--showImage end", "LinearLayout "
				+ String.valueOf(image_LinearLayout.getChildCount()) + " imagesList " + String.valueOf(imagesList.size()));

		final ImageView finalChildView = childView;
		childView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				removeImageView = finalChildView;
				createRemoveDialog();
			}
		});
	}

	/**
	 * 根据从图库中获取的图片路径生成缩略图
	 */
	public void selectPhoto(final String picturePath) {
		// Null or empty paths are ignored before any thread is started.
		if (picturePath == null || picturePath.equals("")){
			return;
		}
		// Decoding runs off the UI thread and the result goes to handler; a null decode drops the
		// photo silently.
		new Thread() {
			@Override
			public void run() {
				Bitmap bmp = ImageUtil.decodeFile(picturePath, dm.widthPixels / 4 + 20, dm.widthPixels / 4 + 20);
				if (bmp == null) {
					return;
				}
				Message msg = new Message();
				PhotoDto dto = new PhotoDto();
				dto.setBitmap(bmp);
				dto.setUrl(picturePath);
				msg.obj = dto;
				handler.sendMessage(msg);
			}
		}.start();

	}

	/**
	 * 删除照片对话框
	 */
	public void createRemoveDialog() {
		// Built once; the OK listener reads removeImageView when pressed, so it acts on whichever
		// thumbnail was tapped last.
		if (lDialog_remove == null) {
			lDialog_remove = new Dialog(this,
					android.R.style.Theme_Translucent_NoTitleBar);
			lDialog_remove.setContentView(R.layout.dialog_image_remove);
			ok = (Button) lDialog_remove.findViewById(R.id.image_remove_ok);
			cancel = (Button) lDialog_remove.findViewById(R.id.image_remove_canel);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (removeImageView == null)
						return;
					LinearLayout parent = (LinearLayout) removeImageView
							.getParent();
					parent.removeView(removeImageView);
					Image photo = (Image) removeImageView.getTag();
					// The url is also cleared, so initImage skips this Image if it is still
					// reached anywhere.
					photo.setUrl("");
					lDialog_remove.dismiss();
					// Removing any photo always brings the add button back.
					addImage.setVisibility(View.VISIBLE);
					// 更新图片
					imagesList.remove(photo);
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					lDialog_remove.cancel();
				}
			});
		}
		lDialog_remove.show();
	}

	/**
	 * 判断是否有SD卡
	 * 
	 * @return true 有sd卡， false 无sd卡
	 */
	public boolean isHasSdcard() {
		boolean haveSdcard = (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED));
		return haveSdcard;
	}

	/**
	 * 释放图片资源
	 */
	public void destroyBitmap() {
		// Only the reference is dropped; the bitmap is left for garbage collection.
		if (bMap != null) {
			bMap = null;
		}
	}

	/**
	 * Created while the activity is built, so messages from selectPhoto's worker thread are
	 * handled on the UI thread.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ImageView childView = new ImageView(BaseActivityForSend.this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					dm.widthPixels / 4 - 20, dm.widthPixels / 4 - 20);
			params.setMargins(5, 5, 5, 0);
			childView.setLayoutParams(params);
			childView.setScaleType(ImageView.ScaleType.CENTER);
			// A picked photo is taken only while imagesList holds three or fewer images. When it
			// holds exactly three, the add button is hidden after the insert.
			if (imagesList.size() <= 3){
				image_LinearLayout.addView(childView, 0);
				if (imagesList.size() == 3){
					addImage.setVisibility(View.GONE);
				}
			} else {
				return;
			}
			PhotoDto dto = (PhotoDto) msg.obj;
			String url = dto.getUrl();

			Image image = new Image();
			image.setUrl(url);
			image.setPhotoDate(AllDate.get24DateTime());
			image.setId(UUID.randomUUID().toString());
			imagesList.add(image);
			Log.i("拍照Handler", "imagesList " + String.valueOf(imagesList.size()) + " LinearLayout:" + String.valueOf(image_LinearLayout.getChildCount()));
			childView.setTag(image);
			childView.setImageBitmap(dto.getBitmap());
			childView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					removeImageView = childView;
					createRemoveDialog();
				}
			});
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Runs on every pause, so a Note with an id exists once the activity leaves the
		// foreground.
		collectNote();
	}

	/**
	 * 收集信息
	 */
	protected void collectNote() {
		// A Note is built only when none exists or getoAId is null; it gets a random id, the
		// employee from UssContext and a creation time, and dao is opened then. An existing note
		// is left unchanged.
		if (note == null || note.getoAId() == null) {
			note = new Note();
			note.setoAId(UUID.randomUUID().toString());
			note.setEmployeeId(UssContext.getInstance(opcApplication)
					.getEmployeeId());
			note.setEmployee(UssContext.getInstance(opcApplication)
					.getEmployeeName());
			note.setCreateTime(AllDate.get24DateTime());
			dao = new OADao(opcApplication);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null){
			dialog.dismiss();
		}
	}

	/**
	 * 异步加载图片
	 */
	public void initImage() {

		// Rebuilds the strip from scratch: the layout is cleared and the add button put back
		// first, then each Image is decoded in the background and shown through onProgressUpdate.
		new AsyncTask<Void, Image, Void>() {
			@Override
			protected void onPreExecute() {
				image_LinearLayout.removeAllViews();
				image_LinearLayout.addView(addImage, 0);
			}

			@SuppressLint("SdCardPath")
			@Override
			protected Void doInBackground(Void... params) {
				// A capture that returned before isCallBack was set becomes an Image here, and the
				// name is cleared so it is added only once.
				if (currentFileUrl != null) {
					Log.i("拍照", "initImage currentFileUrl != null");
					Image image = new Image();
					image.setId(UUID.randomUUID().toString());
					image.setOldUrl("");
					String temp = "/sdcard/dortalio_picture/";
					image.setUrl(temp + currentFileUrl);
					currentFileUrl = null;
					image.setPhotoDate(AllDate.get24DateTime());
					imagesList.add(image);
				}
				Log.i("拍照","initImage 加载imagesList" + String.valueOf(imagesList.size()));
				// Loops over a copy of imagesList and skips Images whose url is null or empty,
				// such as removed ones.
				for (Image image : new ArrayList<Image>(imagesList)) {
					if (image.getUrl() == null || image.getUrl().equals(""))
						continue;
					image.setPhoto(null);

					// makeCurrPhoto fills the shared currPhoto and the Image's bitmap before the
					// Image is published.
					makeCurrPhoto(image.getUrl(),image);
					publishProgress(image);
				}
				// Set only after every image is queued; camera results that arrive earlier are
				// handled here through currentFileUrl.
				isCallBack = true;
				Log.i("拍照", "isCallBack");
				return null;
			}

			@Override
			protected void onProgressUpdate(final Image... values) {
				super.onProgressUpdate(values);

				// Each published Image becomes a thumbnail at index 0 with the bitmap
				// makeCurrPhoto already stored in it.
				final View childView = createImageView();
				((ImageView) childView).setImageBitmap(values[0].getBitMap());
				image_LinearLayout.addView(childView, 0);

				childView.setTag(values[0]);
				if (image_LinearLayout.getChildCount() >= 9) {
					addImage.setVisibility(View.GONE);
				}
					/* 设置对照片的操作参数 */
				childView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						removeImageView = (ImageView) childView;
						createRemoveDialog();
					}
				});
			}
		}.execute();
	}

	/**
	 * Square thumbnail a quarter of the screen width minus 10 px, e.g. 260 px on a 1080 px wide
	 * screen, with 5 px side and top margins.
	 */
	private ImageView createImageView() {
		ImageView childView = new ImageView(BaseActivityForSend.this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				dm.widthPixels / 4 - 10, dm.widthPixels / 4 - 10);
		params.setMargins(5, 5, 5, 0);
		childView.setLayoutParams(params);
		childView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		return childView;
	}



}
