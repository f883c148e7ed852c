/*
 * Composes a reply, comment or site report for a task: text, an optional star score, up to four
 * images from the camera or gallery, and an optional located address. The activity then submits
 * everything in one request and returns to DynamicReplyActivity. The image paths in imgUrl, the
 * thumbnail count in imageCount and the pending camera file name in currentFileUrl are shared by
 * the picker, the thumbnail strip, the remove dialog and the upload task, and must be changed
 * together. Saved instance state carries these values, the task identifiers and the typed text
 * across recreation. initImage then rebuilds the thumbnail strip from the saved paths.
 */
package com.dortalio.manage.oa;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.bean.Image;
import com.dortalio.bean.lbs.CurrentLocation;
import com.dortalio.manage.R;
import com.dortalio.manage.common.BaseActivityForOneButton;
import com.dortalio.manage.service.RequestCurrentLocation;
import com.dortalio.request.ReplyRequest;
import com.dortalio.response.SaveResponse;
import com.dortalio.uss.util.RestService;
import com.dortalio.uss.widget.XProgressDialog;
import com.dortalio.util.AllDate;
import com.dortalio.util.ImageUtil;
import com.dortalio.util.Parsent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

@SuppressWarnings("ALL")
public class DynamicCommitActivity extends BaseActivityForOneButton {

    ImageView addImage;//添加图片
    EditText info;
    ImageView removeImageView;
    LinearLayout image_LinearLayout;
    LinearLayout linearLayout2;
    Button take;
    Button select;
    Bitmap bMap = null ;
    File file;
    Dialog lDialog;
    Button ok;
    Button cancel;
    Dialog lDialog_remove;
    Bitmap currPhoto;
    /**
     * Each entry is also set as the tag of its thumbnail, which is how the remove dialog finds the
     * path to drop.
     */
    ArrayList<String> imgUrl = new ArrayList<String>();//图片链接数组
    /**
     * Holds only the file name; callers prefix it with "/sdcard/dortalio_picture/" to get the full
     * path.
     */
    String currentFileUrl; //拍照产生的源文件
    CurrentLocation currentLocation;
    RelativeLayout addressLinearLayout; //定位功能的linearLayout
    ProgressBar bar;//加载进度的转动
    TextView address; //定位地址
    /**
     * Counts thumbnails, not the add button; 4 is the limit enforced in onClick.
     */
    int imageCount;//用来标记图片的数量
    XProgressDialog dialog;
    DisplayMetrics dm;
    RatingBar scoreBar;
    /**
     * "1" for an ordinary reply; becomes "11" when a ReplyBId extra above zero is present, which
     * also switches the screen layout in initData.
     */
    String replyType = "1";
    String bdLat;
    String bdLon;
    /**
     * Set only after initImage's background pass ends; camera results arriving earlier are not
     * shown by onActivityResult.
     */
    boolean isCallBack = false;//是否允许接受拍照回调的数据
    long replyBId;//回复该bId
    String progressId;
    String dynamicId;
    String dynamicType;
    String dynamicCode;
    long bId;
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saving the camera file name lets a photo taken while the activity was destroyed still be
        // added, since initImage appends it when it is non-null.
        outState.putString("URL",currentFileUrl);
        outState.putString("DynamicId",dynamicId);
        outState.putString("DynamicType",dynamicType);
        outState.putString("DynamicCode",dynamicCode);
        outState.putLong("BId",bId);
        outState.putLong("ReplyBId",replyBId);
        outState.putStringArrayList("ImgUrlList", imgUrl);
        outState.putSerializable("CurrentLocation", currentLocation);
        outState.putString("Info", info.getText().toString());
        outState.putFloat("Score", scoreBar.getRating());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        currentFileUrl = savedInstanceState.getString("URL");
        dynamicId = savedInstanceState.getString("DynamicId");
        dynamicType = savedInstanceState.getString("DynamicType");
        dynamicCode= savedInstanceState.getString("DynamicCode");
        bId= savedInstanceState.getLong("BId");
        replyBId = savedInstanceState.getLong("ReplyBId");
        // Replaces the whole list, so thumbnails must be rebuilt from it afterwards rather than
        // appended to.
        imgUrl = savedInstanceState.getStringArrayList("ImgUrlList");
        currentLocation = (CurrentLocation) savedInstanceState.getSerializable("CurrentLocation");
        // Needs info and scoreBar to have been found already, otherwise this throws.
        info.setText(savedInstanceState.getString("Info"));
        scoreBar.setRating(savedInstanceState.getFloat("Score"));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findView() {
        //设置布局
        setContentView(R.layout.oa_dynamic_reply_commit);
        //拿到控件
        addImage = (ImageView) findViewById(R.id.office_note_add_image_add);
        info = (EditText) findViewById(R.id.office_note_add_info);
        image_LinearLayout = (LinearLayout) findViewById(R.id.office_note_add_image_LinearLayout);
        addressLinearLayout = (RelativeLayout) findViewById(R.id.reply_addressLinearLayout);
        linearLayout2 = (LinearLayout) findViewById(R.id.office_note_add_image_LinearLayout2);
        bar = (ProgressBar) findViewById(R.id.reply_ProgressBar);
        address = (TextView) findViewById(R.id.reply_address);
        scoreBar = (RatingBar) findViewById(R.id.office_note_score);
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        super.findView();
    }

    @Override
    public void setListenner() {
        super.setListenner();
        addImage.setOnClickListener(this);
        addressLinearLayout.setOnClickListener(this);
    }
    @Override
    public void initData() {
        super.initData();

        //底部按钮设置

        topButton.setText(getResources().getString(R.string.finish));

        // With a location already held, coordinates and address are filled in without starting a
        // new lookup.
        if (currentLocation != null) {
            //添加gd地址数据.
            bdLat = String.valueOf(currentLocation.getBdLat());
            bdLon = String.valueOf(currentLocation.getBdLon());
            address.setText(Parsent.compareBDGD(currentLocation));
        }


        Intent intent = getIntent();
        if (intent != null) {
            // Each extra overrides the field only when present, so a value already in the field is
            // kept when the intent lacks it.
            dynamicId = intent.getStringExtra("DynamicId") == null ? dynamicId : intent
                    .getStringExtra("DynamicId");
            dynamicType = intent.getStringExtra("DynamicType") == null ? dynamicType : intent
                    .getStringExtra("DynamicType");
            dynamicCode = intent.getStringExtra("DynamicCode") == null ? dynamicCode : intent
                    .getStringExtra("DynamicCode");

            // Both ids default to 0 when absent; only a ReplyBId above zero marks a reply to
            // another reply.
            bId = intent.getLongExtra("BId", 0);
            replyBId = intent.getLongExtra("ReplyBId", 0);
            if(replyBId > 0){
                replyType = "11";
            }

        }
        //修改标题
        title.setText(dynamicType);
        //加载UI
        if(replyType.equals("11")){
            // Reply-to-reply mode takes precedence over dynamicCode: it shows the comment title
            // and hides both the address row and the image strip. Codes other than those tested
            // keep dynamicType as the title and the layout's default visibility.
            title.setText(getResources().getString(R.string.oa_step_comment));
            info.setHint(String.format(getResources().getString(R.string.enter_hint),
                    getResources().getString(R.string.oa_step_comment_hint)));
            addressLinearLayout.setVisibility(View.GONE);
            image_LinearLayout.setVisibility(View.GONE);
        }else if ("02".equals(dynamicCode)) {
            title.setText(getResources().getString(R.string.oa_step_report));
            info.setHint(String.format(getResources().getString(R.string.enter_hint),
                    getResources().getString(R.string.oa_step_report_hint)));
            addressLinearLayout.setVisibility(View.VISIBLE);
            //隐藏评分
            scoreBar.setVisibility(View.GONE);
            getAddress();//获取地址
        } else if ("10".equals(dynamicCode) || "11".equals(dynamicCode) || "12".equals(dynamicCode)) {
            // Codes "10", "11" and "12" share the comment wording and hide the address row but
            // keep images and the score.
            title.setText(getResources().getString(R.string.oa_step_comment));
            info.setHint(String.format(getResources().getString(R.string.enter_hint),
                    getResources().getString(R.string.oa_step_comment_hint)));
            addressLinearLayout.setVisibility(View.GONE);
        }
        //图片初始化
        initImage();
    }
    /**
     * 添加图片
     */
    private void initImage(){
        // Rebuilds the thumbnail strip from imgUrl: decoding runs off the main thread, and each
        // decoded bitmap is handed with its path to onProgressUpdate, which adds the views.
        new AsyncTask<Void,Object,Void>(){

            @Override
            protected void onPreExecute() {
                // Clears old thumbnails so that rebuilding after recreation does not duplicate
                // them, leaving only the add button at index 0.
                image_LinearLayout.removeAllViews();
                image_LinearLayout.addView(addImage, 0);
            }

            @Override
            protected Void doInBackground(Void... params) {
                // A pending camera photo is moved into the list and its name cleared, so it is
                // added once.
                if(currentFileUrl != null){
                    String url = "/sdcard/dortalio_picture/"+currentFileUrl;
                    imgUrl.add(url);
                    currentFileUrl = null;
                }
                // Empty or null paths are skipped and get no thumbnail.
                for(String url:imgUrl){
                    if(url!=null && !url.equals("")) {
                        makeCurrPhoto(url);
                        // The bitmap object itself is passed, so the next decode replacing
                        // currPhoto does not change what this update shows.
                        publishProgress(url, currPhoto);
                    }
                }
                // Runs after every publishProgress call, so camera results are accepted only once
                // this rebuild pass has finished decoding.
                isCallBack = true;
                return null;
            }

            @Override
            protected void onProgressUpdate(Object... values) {
                super.onProgressUpdate(values);
                final ImageView iv = createImageView();
                // The bitmap decoded in the background comes with its path.
                iv.setImageBitmap((Bitmap) values[1]);
                image_LinearLayout.addView(iv, 0);
                iv.setTag(values[0]);
                imageCount++;
                // The count includes the add button, so 4 thumbnails plus the button give 5, and
                // the button is removed, as showImage does.
                if(image_LinearLayout.getChildCount() >= 5){
                    image_LinearLayout.removeView(addImage);
                }
                // Tapping a thumbnail records it as the view to remove before opening the shared
                // confirm dialog.
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeImageView = iv;
                        createRemoveDialog();
                    }
                });
            }
        }.execute();
    }
    @Override
    public void back(View v) {
        // Returns to the reply list with the task's own extras; ReplyBId is not passed on.
        Intent intent = new Intent(this, DynamicReplyActivity.class);
        intent.putExtra("DynamicId", dynamicId);
        intent.putExtra("DynamicType", dynamicType);
        intent.putExtra("DynamicCode", dynamicCode);
        intent.putExtra("BId", bId);
        startActivity(intent);
        finish();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_one_button_ok:

                // Empty text is rejected except for codes "03", "04" and "06"; the toast repeats
                // the hint set in initData.
                if (info.getText().toString().trim().equals("") && !"03".equals(dynamicCode) && !"04".equals(dynamicCode) && !"06".equals(dynamicCode) ) {
                    showToast(String.valueOf(info.getHint()));
                    return;
                }
                // A score is required only while the rating bar is visible, so report mode, where
                // it is hidden, skips this check.
                if (scoreBar.getVisibility() == View.VISIBLE && scoreBar.getRating() == 0) {
                    showToast("请打分");
                    return;
                }
                //判断是不是重试
                if (address.getText().toString().contains("重试")) {
                    // The address text containing "重试" blocks submission; tapping the address row
                    // calls getAddress again.
                    showToast("您的位置不符合要求");
                    return;
                }
                //发送到服务器
                saveInfo();
                break;
            case R.id.office_note_add_image_add:
                // Four thumbnails fill the strip, so the picker dialog is not opened.
                if(imageCount == 4 ){
                    showToast("不能超过4张图片");
                    return;
                }
                createDialog();

                break;
            case R.id.iamge_select_select:
                if (lDialog != null) {
                    lDialog.dismiss();
                }
                //跳转相册页面
                Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
                intent1.setType("image/*");
                // Request code 0 sends the picked content back to the gallery branch of
                // onActivityResult.
                startActivityForResult(intent1, 0);
                break;
            case R.id.iamge_select_take:
                destroyBitmap();
                if (lDialog != null) {
                    lDialog.dismiss();
                }

                try {
                    //生成图片名称
                    String newUri = System.currentTimeMillis() + ".jpg";
                    // The name is kept for the camera callback and for saved state; the full path
                    // is rebuilt from it later.
                    currentFileUrl = newUri;
                    String file = Environment.getExternalStorageDirectory() + "/";
                    File f = new File(file + "dortalio_picture");
                    if (!f.exists()) {
                        f.mkdir();
                    }
                    file = file + "dortalio_picture" + "/";
                    file = file + newUri;
                    this.file = new File(file);
                    Uri imageUri;
                    // A leftover file with the same name is deleted so the camera writes a fresh
                    // one.
                    if (this.file.exists()) {
                        this.file.delete();
                    }
                    //检测sdcard
                    if (!this.file.exists()) {
                        // The file is only created when external storage is mounted; otherwise the
                        // camera is still launched with the same URI.
                        if (Environment.getExternalStorageState().equals("mounted")) {
                            this.file.createNewFile();
                        }
                    }
                    //跳转程序的相机，进行拍摄，并且将图片保存到指定的路径下
                    imageUri = Uri.fromFile(this.file);
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    intent.putExtra("return-data", true);
                    intent.putExtra("rotation", 90);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    // EXTRA_OUTPUT makes the camera write into the prepared file; request code
                    // 1111 selects the camera branch of onActivityResult.
                    startActivityForResult(intent, 1111);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.reply_addressLinearLayout:
                getAddress();
                break;
            default:
                break;
        }
    }

    /**
     * 发送消息
     */
    private void saveInfo() {
        FillDataAsyn fillDataAsyn = new FillDataAsyn();
        fillDataAsyn.execute();
    }


    /**
     * 删除图片的对话框
     */
    public void createRemoveDialog() {
        // The dialog is built once and reused; its buttons act on whatever removeImageView holds
        // when OK is pressed.
        if (lDialog_remove == null) {
            lDialog_remove = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            lDialog_remove.setContentView(R.layout.dialog_image_remove);
            ok = (Button) lDialog_remove.findViewById(R.id.image_remove_ok);
            cancel = (Button) lDialog_remove.findViewById(R.id.image_remove_canel);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Guards against OK being pressed before any thumbnail was tapped.
                    if (removeImageView == null) return;
                    LinearLayout layout = (LinearLayout) removeImageView.getParent();
                    // List.remove with the tag drops the first path equal to it, so duplicate
                    // paths lose only one entry per removal.
                    layout.removeView(removeImageView);
                    //移除绑定的URL链接
                    imgUrl.remove(removeImageView.getTag());
                    lDialog_remove.dismiss();
                    imageCount--;
                    // Dropping from four to three re-inserts the add button at index 3, after the
                    // three remaining thumbnails; for example, [t1,t2,t3,t4] becomes
                    // [t1,t2,t3,add].
                    if(imageCount == 3){
                        layout.addView(addImage,3);
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    lDialog_remove.cancel();
                }
            });
        }
        lDialog_remove.show();
    }

    /**
     * 用于返回获取图片路径
     * @param requestCode 0表示相册选择,1111表示拍照
     * @param resultCode 返回状态
     * @param data 对象
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //返回路径的处理
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // Only a successful pick with data is handled; ImageUtil.getPath turns the returned
            // URI into a local file path.
            if (data != null) {
                //根据用户选择的原图uri获取大图路径
                Uri originalUri = data.getData();
                //获取到返回的路径
                String url = ImageUtil.getPath(this.getApplicationContext(), originalUri);
                //显示图片
                if (url != null && url.length() > 0) {
                    showImage(url, "select");
                }
            }
        }
        // The camera branch does not check resultCode; showImage returns without adding anything
        // when the file cannot be decoded.
        if (requestCode == 1111) {
            if (isHasSdcard()) {
                if(isCallBack){
                    // The name is read here before showImage clears it.
                    String url = "/sdcard/dortalio_picture/" + currentFileUrl;
                    showImage(url, "");
                }
            } else {
                currentFileUrl = null;
            }
        }
    }

    /**
     * 创建ImageView
     */
    private ImageView createImageView() {
        ImageView img = new ImageView(this);
        // Thumbnails are squares of a quarter screen width minus 10 px; on a 1080 px screen that
        // is 260 px, and with 5 px side margins four of them take 4 × 270 = 1080 px.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dm.widthPixels / 4 - 10, dm.widthPixels / 4 - 10);
        params.setMargins(5, 5, 5, 0);
        img.setLayoutParams(params);
        img.setScaleType(ImageView.ScaleType.CENTER);
        return img;
    }

    /**
     * 使之生成的图片为指定大小
     * @param url url图片路径
     */
    private void makeCurrPhoto(String url){
        // Asks for a decode at a quarter width plus 20 px, 290 px on a 1080 px screen, slightly
        // above the 260 px view.
        currPhoto = ImageUtil.decodeFile(url, dm.widthPixels / 4 + 20, dm.widthPixels / 4 + 20);
    }
    /**
     * 将用户选择的图片显示出来
     * @param url 本地图片路径
     */
    private void showImage(String url,String type) {
        // Cleared first so that a later initImage does not add the same camera photo again.
        currentFileUrl = null;
        if (url == null || url.equals("")) {
            //路径为空
            return;
        } else {
            //根据路径显示图片
            currPhoto = ImageUtil.decodeFile(url, dm.widthPixels / 4 + 20, dm.widthPixels / 4 + 20);
            if (currPhoto == null) return;
            final ImageView image = new ImageView(this);
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dm.widthPixels / 4 - 10, dm.widthPixels / 4 - 10);
            params.setMargins(5, 5, 5, 0);
            image.setLayoutParams(params);
            image.setScaleType(ImageView.ScaleType.CENTER);
            //当子控件达到3个控件的时候修改
            if(imageCount <= 3){
                // New thumbnails go to the front. When this is the fourth, children shift from
                // [t1,t2,t3,add] to [new,t1,t2,t3,add], and index 4 is the add button, which is
                // removed.
                image_LinearLayout.addView(image, 0);
                if(imageCount==3){
                    image_LinearLayout.removeViewAt(4);

                }
            }
            //绑定引用
            imgUrl.add(url);
            // The path is bound as the tag so the remove dialog can drop it from imgUrl.
            image.setTag(url);

            //显示图片
            image.setImageBitmap(currPhoto);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //使删除指向本地
                    removeImageView = image;
                    createRemoveDialog();
                }
            });
            // Incremented after the view is placed, so the checks above see the count before this
            // image.
            imageCount++;
        }
    }

    /**
     * 判断是否有SD卡存在
     * @return SD卡已挂载时为true
     */
    public boolean isHasSdcard() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 销毁图片占用的内存
     */
    private void destroyBitmap() {
        if (bMap != null) {
            bMap = null;
        }
    }
    /**
     * 控制摄像头和系统相册的dialog页面
     */
    public void createDialog() {
        // Built once; both buttons route to this activity's onClick, which dismisses the dialog
        // before acting.
        if (lDialog == null) {
            lDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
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

    /**
     * 异步填充数据
     */
    private class FillDataAsyn extends
            AsyncTask<Void, Void, ReplyRequest> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is created once and reused by later submissions; sendReply
            // dismisses it on both outcomes.
            if(dialog == null){
                dialog = new XProgressDialog(DynamicCommitActivity.this);
                dialog.setMessage(getResources().getString(R.string.waiting));
            }
            dialog.show();
        }

        @Override
        protected ReplyRequest doInBackground(Void... params) {
            // Reads the text, score and address from the views. The score is doubled to a
            // ten-point scale, so 3.5 stars is sent as "7.0".
            ReplyRequest request = new ReplyRequest();
            //设置回复信息
            request.setReply(info.getText().toString());
            //设置得分
            request.setScore(String.valueOf(scoreBar.getRating()*2));
            //关联到taskId
            request.setTaskId(dynamicId);
            //方法名
            request.setMethodName("Reply");
            //设置类型
            request.setType(replyType);
            //执行回复后任务的状态
            request.setStatus2Id(progressId);
            //任务服务
            request.setServerName("taskserver");
            //上传地址
            request.setAddress(address.getText().toString());
            // 是否对回复进行回复
            if(replyBId > 0){
                request.setReplyBId(String.valueOf(replyBId));
            }
            //组装图片
            if (imgUrl.size() > 0) {
                // Each image is base64-encoded from its path and given a fresh UUID, the shared
                // address text and a timestamp. Coordinates and region fields are added only when
                // a location is held.
                ArrayList<Image> imageList = new ArrayList<Image>();
                for (String s : imgUrl) {
                    Image photo = new Image();
                    photo.setAddress(address.getText().toString());
                    if (currentLocation != null) {
                        photo.setCity(currentLocation.getBdCity());
                        photo.setCounty(currentLocation.getBdCountry());
                        photo.setProvince(currentLocation.getBdProvince());
                        photo.setLAT(bdLat);
                        photo.setLON(bdLon);
                    }
                    photo.setId(UUID.randomUUID().toString());
                    photo.setPhoto(ImageUtil.toBase64(s));
                    // 当前时间
                    photo.setPhotoDate(AllDate.get24DateTime());
                    imageList.add(photo);
                }
                request.setImage(imageList);
            }
            return request;
        }

        @Override
        protected void onPostExecute(ReplyRequest request) {
            super.onPostExecute(request);
            // Sending starts on the main thread once the request, including encoded images, is
            // built.
            sendReply(request);
        }
    }

    /**
     * 发送回复到服务器
     * @param replyRequest 回复的实体类
     */
    private void sendReply(ReplyRequest replyRequest) {
        // On success the screen hands back to the reply list with the task extras and finishes. On
        // failure the dialog is dismissed and a network message appears only when no response
        // object came back.
        RestService.with(this).newCall(replyRequest).execute(SaveResponse.class,new RestService.OnSyncListener<SaveResponse>() {
            @Override
            public void onSuccess(SaveResponse result) {
                dialog.dismiss();
                Intent intent = new Intent(DynamicCommitActivity.this, DynamicReplyActivity.class);
                intent.putExtra("DynamicId", dynamicId);
                intent.putExtra("DynamicType", dynamicType);
                intent.putExtra("DynamicCode", dynamicCode);
                intent.putExtra("BId", bId);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFail(SaveResponse result) {
                dialog.dismiss();
                if (result == null)
                    showToast(getString(R.string.network_unavailable));
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the reply list and finishes, as back(View) does, and the event still passes
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this,
                    DynamicReplyActivity.class);
            intent.putExtra("DynamicId", dynamicId);
            intent.putExtra("DynamicType", dynamicType);
            intent.putExtra("DynamicCode", dynamicCode);
            intent.putExtra("BId", bId);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取定位的地址
     */
    private void getAddress(){
        // With no location yet, the spinner replaces the address text and the location service is
        // started.
        if (currentLocation == null) {
            bar.setVisibility(View.VISIBLE);
            address.setVisibility(View.GONE);
            //开启地址定位的服务
            startService(new Intent(this, RequestCurrentLocation.class));
        }


        new Thread() {
            @Override
            public void run() {
                try {
                    // Message 1 is ignored by myHandler; only message 0 updates the view.
                    Message message = new Message();
                    message.what = 1;
                    myHandler.sendMessage(message);
                    // Polls every 200 ms until the application's location is marked over or about
                    // 101 tries (roughly 20 s) pass, then takes whatever is there, possibly null.
                    if (currentLocation == null) {
                        int i = 0;
                        while (true) {
                            if (opcApplication.currentLocation != null && opcApplication.currentLocation.isOver) {
                                break;
                            }
                            Thread.sleep(200);
                            i++;
                            if (i > 100) {
                                break;
                            }
                        }
                        currentLocation = opcApplication.currentLocation;
                        // Clearing the application's copy makes a later lookup wait for a fresh
                        // result instead of reusing this one.
                        opcApplication.currentLocation = null;
                        message = new Message();
                        message.what = 0;
                        myHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    // Any failure also ends the wait with message 0, so the spinner is always
                    // hidden again.
                    opcApplication.currentLocation = null;
                    Message message = new Message();
                    message.what = 0;
                    myHandler.sendMessage(message);
                }
            }
        }.start();

    }
    /**
     * Created with the activity on the main thread, so view updates from the locating thread run
     * there.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && msg.what == 1) {
                //定位中,不处理
            } else {
                bar.setVisibility(View.GONE);
                address.setVisibility(View.VISIBLE);
                String a = Parsent.compareBDGD(currentLocation);
                // When no location arrived, the spinner is hidden but the coordinates and address
                // text stay unchanged.
                if (currentLocation == null) return;
                bdLat = String.valueOf(currentLocation.getBdLat());
                bdLon = String.valueOf(currentLocation.getBdLon());
                address.setText(a);
            }
        }
    };
}
