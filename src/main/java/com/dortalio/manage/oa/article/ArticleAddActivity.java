/*
 * Screen for writing a note with a title, body text and attached images, then saving it to the
 * server. The send button checks that the body is not blank and that no save is pending. An
 * AsyncTask then fills the shared request in the background, encodes local photos to Base64 and
 * hands over to save on the UI thread. save posts the request through RestService: success marks
 * the note committed and closes the screen, and failure clears the pending flag so the user can
 * send again.
 */
package com.dortalio.manage.oa.article;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortalio.bean.Image;
import com.dortalio.bean.lbs.CurrentLocation;
import com.dortalio.manage.R;
import com.dortalio.manage.common.BaseActivityForSend;
import com.dortalio.manage.common.OPCApplication;
import com.dortalio.request.SaveNoteRequest;
import com.dortalio.response.SaveResponse;
import com.dortalio.uss.util.RestService;
import com.dortalio.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ArticleAddActivity extends BaseActivityForSend {

    /**
     * Set on send and cleared in both save callbacks. While it is true, further taps on the send
     * button do nothing.
     */
    boolean isRequesting = false;
    EditText info, title;
    String dynamicId;
    String workRepId;

    @Override
    public void findView() {
        setContentView(R.layout.oa_article_edit_page1);
        send = (Button) findViewById(R.id.top_one_button_ok);
        addImage = (ImageView) findViewById(R.id.office_note_add_image_add);
        linearLayout2 = (LinearLayout) findViewById(R.id.office_note_add_image_LinearLayout2);
        image_LinearLayout = (LinearLayout) findViewById(R.id.office_note_add_image_LinearLayout);
        info = (EditText) findViewById(R.id.office_note_add_info);
        title = (EditText) findViewById(R.id.office_note_add_title);
        super.findView();
    }

    @Override
    public void setListenner() {
        addImage.setOnClickListener(this);
        send.setOnClickListener(this);
        super.setListenner();
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        // A DynamicId from the launching intent, if present, becomes the task id the note is filed
        // under.
        if (intent != null) {
            dynamicId = intent.getStringExtra("DynamicId");
        }
        // Fresh ids are made once per initData, so a resend after a failed save sends the same
        // ids. A task id passed in is kept.
        workRepId = UUID.randomUUID().toString();
        if (dynamicId == null)
            dynamicId = UUID.randomUUID().toString();
        isCallBack = true;
    }

    private void saveInfo() {
        new FillDataAsyn("commit").execute();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.top_one_button_ok:
                // Only the body is required; the title may be empty. The message fills the
                // not_null format with the body's label.
                if (info.getText().toString().trim().equals("")) {
                    showToast(String.format(getResources().getString(R.string.not_null), "正文"));
                    return;
                }
                if (isRequesting) return;
                isRequesting = true;
                saveInfo();
                break;
        }
    }

    private void collectToModel() {
        // The request is reused across attempts. Each attempt overwrites its fields, except the
        // location fields, which keep earlier values when no current location is known.
        if (request == null) {
            request = new SaveNoteRequest();
        }
        request.setServerName("workrepserver");
        CurrentLocation myLocation = OPCApplication.getInstance().currentLocation;
        if (myLocation != null) {
            request.setAddress(myLocation.getAddress());
            request.setCity(myLocation.getCity());
            request.setCounty(myLocation.getCountry());
            request.setProvince(myLocation.getProvince());
            request.setlAT(myLocation.getLatitudeStr());
            request.setlON(myLocation.getLongitudeStr());
        }
        request.setInfo(info.getText().toString());
        request.setTitle(title.getText().toString());
        request.setId(workRepId);
        request.setTaskId(dynamicId);
        request.setMethodName("Save");
        request.setTypecode("100");
        // Images are cloned so the Base64 step later works on the request's clones rather than on
        // the entries of imagesList.
        List<Image> images = new ArrayList<Image>();
        for (Image image : imagesList) {
            images.add(image.clone());
        }
        request.setImages(images);
        Log.i("拍照", "数据搜集 " + String.valueOf(request.getImages().size()));
    }

    private void collectModelPhoto() {
        for (Image image : request.getImages()) {
            // A url starting with http is taken as already uploaded and sent as it is. Any other
            // url is read as a local file path and encoded into the photo field.
            if (!image.getUrl().startsWith("http")) {
                image.setPhoto(ImageUtil.toBase64(image.getUrl()));
            }
        }
    }

    private class FillDataAsyn extends AsyncTask<Void, Void, SaveNoteRequest> {

        String savetype;

        FillDataAsyn(String str) {
            savetype = str;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog != null && !dialog.isShowing()) {
                // Only a commit shows the dialog, and only when it is not already showing. onFail
                // dismisses it again.
                if (savetype.equals("commit")) dialog.show();
            }
        }

        @Override
        protected SaveNoteRequest doInBackground(Void... params) {
            collectToModel();
            // Encoding runs here, off the UI thread, and only for commit saves. Other save types
            // leave the photo fields untouched.
            if (savetype.equals("commit")) collectModelPhoto();
            return request;
        }

        @Override
        protected void onPostExecute(SaveNoteRequest request) {
            super.onPostExecute(request);
            // Runs on the UI thread once the request is filled, so save always sees the completed
            // request.
            save();
        }
    }

    private void save() {
        RestService.with(this).newCall(request).showProgressDialog(true).execute(SaveResponse.class, new RestService.OnSyncListener<SaveResponse>() {

            @Override
            public void onSuccess(SaveResponse result) {
                isRequesting = false;
                // isCommit is set before finish, so it is already true when the screen closes.
                isCommit = true;
                finish();
            }

            @Override
            public void onFail(SaveResponse result) {
                // allow the user to send again after a failed save
                isRequesting = false;
                if (dialog != null)
                    dialog.dismiss();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
