/*
 * Profile screen for the signed-in employee. It loads their contact record from the server and
 * lets them edit the text fields, sex and avatar. It then saves the record back. getInfo fills
 * both the form and contact, and save copies the form into that same object, so save does nothing
 * until a load has succeeded. The avatar is replaced through a chain of activities: camera or
 * gallery, then a crop that writes to the file named in currentFileUrl. That name survives
 * activity recreation through the saved instance state. On save, a chosen picture is encoded as
 * Base64 into the record, and the cached icon for that user is removed.
 */
package com.dortalio.manage.rest;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.bean.Contracts;
import com.dortalio.manage.R;
import com.dortalio.manage.common.BaseActivity;
import com.dortalio.manage.hyphenate.EaseHelper;
import com.dortalio.request.FindContactsRequest;
import com.dortalio.response.FindContactsResponse;
import com.dortalio.response.SaveResponse;
import com.dortalio.uss.UssContext;
import com.dortalio.uss.db.IconDao;
import com.dortalio.uss.util.GsonUtils;
import com.dortalio.uss.util.RestService;
import com.dortalio.util.PictureToBase64;
import com.dortalio.utils.ImageLoader;

import java.io.File;

/**
 * 我的信息 界面
 */
public class OfficeUserInfo extends BaseActivity {
    /**
     * Record from the last successful load. It stays null until then, which makes save a no-op.
     */
    Contracts contact;

    /**
     * Sex value sent on save. It is set from the loaded record or from the radio clicks, and stays
     * null if neither happened.
     */
    String sexStr;

    EditText name;

    EditText cardNum;

    EditText qq;

    EditText description;

    TextView mobilePhone;

    TextView org;

    RadioButton male;

    RadioButton female;

    ImageView avatar;

    RelativeLayout avatarLayout;

    /**
     * Created in initData and reused later to show the cropped picture.
     */
    ImageLoader imageLoader;

    //拍照返回数据
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
    //相册返回数据
    private static final int PHOTO_REQUEST_GALLERY = 2;
    //照片缩放
    private static final int PHOTO_REQUEST_CUT = 3;

    /**
     * Holds a file name only, not a path: a millisecond timestamp plus ".jpg", resolved under
     * example_picture on external storage. It is cleared to null when a picker or crop is
     * cancelled.
     */
    String currentFileUrl;

    /**
     * Full file for the current photo, created empty before the camera or gallery is launched.
     */
    File file;

    @Override
    public void findView() {
        setContentView(R.layout.user_info);

        name = (EditText) this.findViewById(R.id.office_userinfo_username);
        cardNum = (EditText) this.findViewById(R.id.office_userinfo_cardNum);
        qq = (EditText) this.findViewById(R.id.office_userinfo_qq);
        description = (EditText) this.findViewById(R.id.office_userinfo_Description);
        mobilePhone = (TextView) this.findViewById(R.id.office_userinfo_mobilePhone);
        org = (TextView) this.findViewById(R.id.office_userinfo_Org);
        female = (RadioButton) this.findViewById(R.id.office_userinfo_female);
        male = (RadioButton) this.findViewById(R.id.office_userinfo_male);
        avatar = (ImageView) this.findViewById(R.id.office_userinfo_icon);
        avatarLayout = (RelativeLayout) this.findViewById(R.id.office_userinfo_icon_layout);
        super.findView();


        toolbar.setTitle(getString(R.string.menu_my_profile));


    }

    @Override
    public void setListenner() {
        female.setOnClickListener(this);
        male.setOnClickListener(this);
        avatarLayout.setOnClickListener(this);
        super.setListenner();

    }

    @Override
    public void initData() {
        // Only starts the request; the form fills in later, in onSuccess.
        getInfo();
        imageLoader = new ImageLoader(this);
        // The avatar is looked up by the current chat user's name, not by the loaded record.
        imageLoader.loadAvatar(EaseHelper.getInstance().getCurrentUserName(), avatar);
        super.initData();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The photo name is kept across recreation, which can happen while the camera or cropper
        // is in front. Without it, the result handlers would resolve a null name.
        outState.putString("URL", currentFileUrl);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        currentFileUrl = savedInstanceState.getString("URL");
    }
    /**
     * 获取用户信息
     */
    private void getInfo() {
        FindContactsRequest req = new FindContactsRequest();

        // Server and method names select the remote operation; the id is the signed-in employee's.
        req.setServerName("employeeserver");
        req.setMethodName("Find");
        req
                .setId(UssContext
                        .getInstance(opcApplication)
                        .getEmployeeId());
        RestService.with(this).newCall(req)
                .showProgressDialog(true).execute(FindContactsResponse.class,
                new RestService.OnSyncListener<FindContactsResponse>() {
                    @Override
                    public void onSuccess(FindContactsResponse response) {
                        // contact is kept so that save updates and resends this same record.
                        contact = response.getResult();
                        name.setText(contact.getName());
                        cardNum.setText(contact.getCode());
                        mobilePhone.setText(contact.getMobilePhone());
                        qq.setText(contact.getqQ());
                        org.setText(contact.getOrg());
                        // Sex is compared with the localized strings. A value matching neither
                        // leaves both buttons unchecked and sexStr unchanged.
                        if (contact.getSex() != null && contact.getSex().equals(getString(R.string.sex_female))) {
                            female.setChecked(true);
                            sexStr = getString(R.string.sex_female);
                        }
                        if (contact.getSex() != null && contact.getSex().equals(getString(R.string.sex_male))) {
                            male.setChecked(true);
                            sexStr = getString(R.string.sex_male);
                        }
                        description.setText(contact.getDescription());
                    }

                    // On failure nothing is filled and contact stays null, so save stays a no-op.
                    @Override
                    public void onFail(FindContactsResponse response) {


                    }
                });
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_top_one_button, menu);
        // Returning true shows the menu; its submit item leads to save().
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_submit:
                save();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.office_userinfo_female:
                // Both buttons are set by hand so exactly one stays checked after each click.
                female.setChecked(true);
                male.setChecked(false);
                sexStr = "女";
                break;
            case R.id.office_userinfo_icon_layout:
                showPhotoDialog();
                break;
            case R.id.office_userinfo_male:
                female.setChecked(false);
                male.setChecked(true);
                sexStr = "男";

                break;

        }
        // The base handling runs after this screen's own cases.
        super.onClick(v);
    }


    /**
     * 保存用户信息
     */
    private void save() {
        if (contact == null) {
            return;
        }
        // Every editable field is copied back, whether or not it changed.
        contact.setDescription(description.getText().toString());
        contact.setName(name.getText().toString());
        contact.setqQ(qq.getText().toString());
        contact.setCode(cardNum.getText().toString());
        // sexStr can still be null here when the record had no recognised sex and no button was
        // clicked.
        contact.setSex(sexStr);
        // Only a picture chosen in this session is encoded. A null or empty name leaves the
        // record's existing icon as loaded.
        if (currentFileUrl != null && !currentFileUrl.equals("")){
            String icon = PictureToBase64.pictureToBase64(currentFileUrl);
            contact.setIcon(icon);
        }

        // The whole record is posted as JSON under the Save method, not just the changed fields.
        RestService.with(this, "employeeserver", "Save").newCall(GsonUtils.toJson(contact))
                .showProgressDialog(true).execute(SaveResponse.class,
                new RestService.OnSyncListener<SaveResponse>() {
                    @Override
                    public void onSuccess(SaveResponse response) {
                        showToast("保存成功");
                        //保存成功后，在IconDao中将头像删除
                        new IconDao(OfficeUserInfo.this).remove(contact.getUserId());

                    }

                    @Override
                    public void onFail(SaveResponse response) {


                    }
                });
    }

    /**
     * Builds a two-choice dialog. Each choice reserves a fresh empty file and launches either the
     * camera or the gallery. The dialog closes only when no exception is thrown.
     */
    private void showPhotoDialog(){
        AlertDialog dlg = new AlertDialog.Builder(this).create();
        // Shown first, so the custom layout set on its window next replaces the dialog's default
        // content.
        dlg.show();
        Window window = dlg.getWindow();
        // 设置窗口的内容页面,alertdialog.xml文件中定义view内容
        window.setContentView(R.layout.alertdialog);
        TextView tv_set = (TextView) window.findViewById(R.id.tv_content1);
        tv_set.setText(getString(R.string.image_camera));
        //拍照
        tv_set.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SdCardPath")
            @Override
            public void onClick(View v) {
                try {
                    // A name such as 1234567890123 + ".jpg" gives each capture its own file.
                    currentFileUrl = System.currentTimeMillis() + ".jpg" ;
                    String strImgPath = Environment.getExternalStorageDirectory() + "/";
                    //照片保存在外部存储的 example_picture 目录
                    strImgPath = strImgPath + "example_picture";
                    File fileDir = new File(strImgPath);
                    if (!fileDir.exists()) {
                        // mkdir creates only the last directory level, so the storage root must
                        // already exist.
                        fileDir.mkdir();
                    }
                    file = new File(fileDir, currentFileUrl);//将要保存图片的路径
                    // Deleting and then testing existence ensures the file is new and empty. If
                    // the old file could not be removed, the camera is not launched, but the
                    // dialog still closes.
                    file.delete();
                    if (!file.exists()) {
                        file.createNewFile();
                        Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent1.putExtra("return-data", true);
                        intent1.putExtra("rotation", 90);
                        // EXTRA_OUTPUT makes the camera write its photo into this file, which the
                        // result handler then passes to the crop.
                        intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                        startActivityForResult(intent1, PHOTO_REQUEST_TAKEPHOTO);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("Test", "异常了");
                    return;
                }
                dlg.cancel();
            }
        });
        TextView tv_set2 = (TextView) window.findViewById(R.id.tv_content2);
        tv_set2.setText(getString(R.string.image_album));
        //相册
        tv_set2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Same file reservation as the camera branch. Here the file serves as the crop
                    // output for the picked image.
                    currentFileUrl = System.currentTimeMillis() + ".jpg" ;
                    String strImgPath = Environment.getExternalStorageDirectory() + "/";
                    //照片保存在外部存储的 example_picture 目录
                    strImgPath = strImgPath + "example_picture";
                    File fileDir = new File(strImgPath);
                    if (!fileDir.exists()) {
                        fileDir.mkdir();
                    }
                    file = new File(fileDir, currentFileUrl);//将要保存图片的路径
                    file.delete();
                    if (!file.exists()) {
                        file.createNewFile();
                        // ACTION_PICK over external images returns the chosen image's URI in the
                        // result data.
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("Test", "异常了");
                    return;
                }
                dlg.cancel();
            }
        });

    }

    @Override
    @SuppressLint("SdCardPath")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker or crop changes nothing shown and leaves no photo to save.
        if (resultCode != RESULT_OK) { //此处的 RESULT_OK 是系统自定义得一个常量
            currentFileUrl = null;
            return;
        }
        // The steps chain together: a camera or gallery result starts the crop, and the crop
        // result shows the file.
        switch (requestCode) {
            // 如果是调用相机拍照时
            case PHOTO_REQUEST_TAKEPHOTO:
                String strImgPath = Environment.getExternalStorageDirectory() + "/";//获取图片路径
                strImgPath = strImgPath + "example_picture/";
                // 480 becomes the crop's square output size in pixels, through outputX and
                // outputY.
                startPhotoZoom(Uri.fromFile(new File(strImgPath,currentFileUrl)),480);//进行裁剪
                break;

            // 如果是直接从相册获取
            case PHOTO_REQUEST_GALLERY:
                // Without data there is no URI to crop, so the chain stops here.
                if (data!=null){
                    startPhotoZoom(data.getData(),480);//进行裁剪
                }

                break;

            // 取得裁剪后的图片
            case PHOTO_REQUEST_CUT:
                //如果是裁剪后的图片，则显示到界面
                    String strImgPath2 = Environment.getExternalStorageDirectory() + "/";
                    // The cropper wrote to the same path given as its EXTRA_OUTPUT, so that file
                    // is loaded into the avatar view.
                    strImgPath2 = strImgPath2 + "example_picture/" + currentFileUrl;
                    imageLoader.load(strImgPath2, avatar);
                break;
        }
    }



    /**
     * 裁剪图片方法实现
     *
     * @param uri
     * @param size
     */
    @SuppressLint("SdCardPath")
    private void startPhotoZoom(Uri uri, int size) {
        // Starts an external crop activity by its action name, with the source image as data.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        // A 1:1 ratio keeps the avatar square.
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        // The result is requested in the output file rather than as a bitmap inside the returned
        // intent.
        intent.putExtra("return-data", false);
        String strImgPath = Environment.getExternalStorageDirectory() + "/";//获取图片路径
        strImgPath = strImgPath + "example_picture/";
        // The output reuses currentFileUrl. For a camera photo, the crop therefore overwrites the
        // captured file in place; for a gallery pick, it fills the reserved empty file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(strImgPath,currentFileUrl)));
        // JPEG matches the ".jpg" name the file was given.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

}
