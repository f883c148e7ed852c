/*
 * Creates or edits a notice (type code "20") and submits it to the "workrepserver" Save method.
 * initData picks the mode. With no "DynamicId" extra it makes fresh ids for a new notice; with one
 * it loads the stored record through FindByTask and fills the form. Tapping send checks the title,
 * body and recipients. FillDataAsyn then copies the form into the shared inherited request off the
 * UI thread and base64-encodes local photos, and save posts the request. Recipients are picked
 * through UserSelector with request code 101 and kept in the inherited mZsUser list.
 */
package com.dortalio.manage.oa.notice;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hyphenate.easeui.domain.EaseUser;
import com.dortalio.bean.Image;
import com.dortalio.bean.blog.EmployeeCc;
import com.dortalio.bean.blog.WorkFlow;
import com.dortalio.bean.lbs.CurrentLocation;
import com.dortalio.manage.R;
import com.dortalio.manage.common.BaseActivityForSend;
import com.dortalio.manage.common.OPCApplication;
import com.dortalio.manage.oa.NoteListActivity;
import com.dortalio.manage.oa.adapter.UserViewAdapter;
import com.dortalio.manage.widget.user_selector.UserSelector;
import com.dortalio.request.FindByIdRequest;
import com.dortalio.request.SaveNoteRequest;
import com.dortalio.response.FindByTaskRes;
import com.dortalio.response.SaveResponse;
import com.dortalio.uss.util.RestService;
import com.dortalio.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class NoticeAddActivity extends BaseActivityForSend {
    EditText info;
    EditText title;
    SwitchCompat switchCompat;
    FrameLayout findLayout;
    RelativeLayout zsRelativeLayout;
    /**
     * True from a send tap that passed validation until the save call reports success or failure.
     */
    boolean isRequesting = false;

    /**
     * Sent as the request id. It is a random UUID for a new notice and is replaced by the loaded
     * record's id when editing.
     */
    String workRepId;
    /**
     * Sent as the request taskId. It comes from the "DynamicId" extra, or is a random UUID when no
     * extra is given.
     */
    String dynamicId;

    @Override
    public void findView() {
        // The layout must be set before any findViewById below, or every lookup would find
        // nothing.
        setContentView(R.layout.oa_notice_edit_page1);
        send = (Button) findViewById(R.id.top_one_button_ok);
        addImage = (ImageView) findViewById(R.id.office_note_add_image_add);
        linearLayout2 = (LinearLayout) findViewById(R.id.office_note_add_image_LinearLayout2);
        image_LinearLayout = (LinearLayout) findViewById(R.id.office_note_add_image_LinearLayout);
        zsRelativeLayout = (RelativeLayout) findViewById(R.id.scsend_zend_zsRelativeLayout);
        info = (EditText) findViewById(R.id.office_note_add_info);
        title = (EditText) findViewById(R.id.office_note_add_title);
        switchCompat = (SwitchCompat) findViewById(R.id.office_note_add_switch);
        findLayout = (FrameLayout) findViewById(R.id.top_find_layout);

        mZsView = (RecyclerView) findViewById(R.id.zs_list);
        // Recipients are shown as a single horizontal row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(OPCApplication.getInstance());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mZsView.setLayoutManager(linearLayoutManager);
        RecyclerView.ItemAnimator mZsAnimator = mZsView.getItemAnimator();
        ((SimpleItemAnimator) mZsAnimator).setSupportsChangeAnimations(false);
        mZsAdapter = new UserViewAdapter(this);
        mZsView.setAdapter(mZsAdapter);
        super.findView();
        // Tapping the recipient list and tapping the row below both open the same multi-select
        // picker, seeded with the current mZsUser and answered under request code 101.
        mZsAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSelector.create()
                        .multi()
                        .origin(mZsUser)
                        .groupId(groupId)
                        .start(NoticeAddActivity.this, 101);
            }
        });
        zsRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSelector.create()
                        .multi()
                        .origin(mZsUser)
                        .groupId(groupId)
                        .start(NoticeAddActivity.this, 101);
            }
        });

    }

    @Override
    public void setListenner() {
        addImage.setOnClickListener(this);
        send.setOnClickListener(this);
        findLayout.setOnClickListener(this);
        super.setListenner();
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            dynamicId = intent.getStringExtra("DynamicId");
        }
        // A null id means a new notice, either because no intent came in or because it had no
        // "DynamicId" extra.
        if (dynamicId == null) {
            workRepId = UUID.randomUUID().toString();
            dynamicId = UUID.randomUUID().toString();
            isCallBack = true;
        } else {
            // Send stays hidden while the record loads. The load's onSuccess shows it again, so
            // the button cannot be tapped on a half-filled form.
            send.setVisibility(View.GONE);
            getData();
        }
    }

    private void getData() {
        FindByIdRequest findByIdRequest = new FindByIdRequest();
        findByIdRequest.setId(dynamicId);
        findByIdRequest.setMethodName("FindByTask");
        findByIdRequest.setServerName("workrepserver");
        RestService.with(this)
                .newCall(findByIdRequest)
                .showProgressDialog(true)
                .execute(FindByTaskRes.class, new RestService.OnSyncListener<FindByTaskRes>() {
                    @Override
                    public void onSuccess(FindByTaskRes response) {
                        // The loaded record becomes the shared request. collectToModel later fills
                        // that same object and save resends it.
                        request = response.getResult();
                        if (request != null && request.getImages() != null) {
                            for (Image image : request.getImages()) {
                                // Stored image paths are relative, so each one gets the host
                                // prefixed. The url then starts with "http", and collectModelPhoto
                                // skips it instead of trying to encode it as a local file.
                                image.setUrl("http://photo-host.example" + image.getUrl());
                            }
                        }
                        if (request != null) {
                            loadModelToView();
                        }
                        // The dismiss is skipped when the activity is already finishing.
                        if (!isFinishing() && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        send.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFail(FindByTaskRes response) {

                    }
                });

    }

    private void loadModelToView() {
        // The loaded ids replace the random ones, so the next Save carries the record's own id and
        // taskId.
        workRepId = request.getId();
        dynamicId = request.getTaskId();
        info.setText(request.getInfo());
        title.setText(request.getTitle());
        // A receipt value of "1" turns the switch on; any other value leaves it off.
        switchCompat.setChecked(request.getReceipt().equals("1"));
        WorkFlow flow = request.getWorkflow();
        if (flow != null) {
            List<EmployeeCc> rcvList = flow.getRcvList();
            // Each stored receiver becomes an EaseUser appended to mZsUser, so the picker and the
            // save see the same people.
            for (EmployeeCc cc : rcvList) {
                EaseUser employeeCc = new EaseUser(cc.getUserId());
                employeeCc.setEmployeeId(cc.getEmployeeId());
                employeeCc.setNickname(cc.getEmployeeName());
                mZsUser.add(employeeCc);
            }
            refreshZsView();
        }
        if (request.getImages() == null) {
            request.setImages(new ArrayList<Image>());
        }
        // Loaded images are cloned into imagesList and the request's own list is then cleared.
        // imagesList is the list the page works from, and collectToModel rebuilds the request
        // images from it.
        for (Image image : request.getImages()) {
            imagesList.add(image.clone());
        }
        request.getImages().clear();
        Log.i("拍照", "loadModelToView 开始加载照片" + String.valueOf(imagesList.size()));
        initImage();
        send.setVisibility(View.VISIBLE);
    }

    private void saveInfo() {
        new FillDataAsyn("commit").execute();
    }

    /**
     * Fills the request in the background, then calls save on the UI thread. savetype "commit"
     * also shows the dialog and encodes photos.
     */
    private class FillDataAsyn extends AsyncTask<Void, Void, SaveNoteRequest> {


        String savetype;

        FillDataAsyn(String savetype) {
            this.savetype = savetype;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown only for a "commit" run and only if it is not already showing.
            if (dialog != null && !dialog.isShowing() && savetype.equals("commit")) {
                dialog.show();
            }
        }

        @Override
        protected SaveNoteRequest doInBackground(Void... params) {
            collectToModel();
            if (savetype.equals("commit")) {
                collectModelPhoto();
            }
            return request;
        }

        @Override
        protected void onPostExecute(SaveNoteRequest result) {
            super.onPostExecute(result);
            // save runs only after the request has been fully filled.
            save();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // This page is closed and replaced by the notice list, opened with docType "20".
            case R.id.top_find_layout:
                finish();
                Intent intent = new Intent(this, NoteListActivity.class);
                intent.putExtra("docType", "20");
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.top_one_button_ok:
                // Checks run in order: title, then body, then recipients. The first empty one
                // shows a toast and stops the send.
                if (title.getText().toString().trim().equals("")) {
                    showToast(String.format(getResources().getString(R.string.not_null), "标题"));
                    return;
                }
                if (info.getText().toString().trim().equals("")) {
                    showToast(String.format(getResources().getString(R.string.not_null), "正文"));
                    return;
                }
                if (mZsUser == null || mZsUser.size() == 0) {
                    showToast(String.format(getResources().getString(R.string.not_null), "接收人"));
                    return;
                }
                // Blocks a second tap while a save is in flight; the flag is cleared in save's
                // onSuccess and onFail.
                if (isRequesting)
                    return;
                isRequesting = true;
                saveInfo();
                break;
            // showDialog is called with id 1 when the date view is tapped.
            case R.id.office_note_add_date:
                showDialog(1);
                break;
        }
    }

    private void collectToModel() {
        // For a new notice request starts null and is created once. Later calls refill the same
        // object.
        if (request == null) {
            request = new SaveNoteRequest();
        }
        request.setServerName("workrepserver");
        // The location fields are set only when a location is known. Otherwise they keep whatever
        // the request already held, such as values from a loaded record.
        if (OPCApplication.getInstance().currentLocation != null) {
            CurrentLocation currentLocation = OPCApplication.getInstance().currentLocation;
            request.setAddress(currentLocation.getAddress());
            request.setCity(currentLocation.getCity());
            request.setCounty(currentLocation.getCountry());
            request.setProvince(currentLocation.getProvince());
            request.setlAT(currentLocation.getLatitudeStr());
            request.setlON(currentLocation.getLongitudeStr());
        }
        request.setInfo(info.getText().toString());
        request.setTitle(title.getText().toString());
        //工作汇报id
        request.setId(workRepId);
        //公告通知id
        request.setTaskId(dynamicId);
        request.setMethodName("Save");
        request.setTypecode("20");
        request.setReceipt(switchCompat.isChecked() ? "1" : "0");

        // The workflow is rebuilt on every collect from mCcUser and mZsUser, with both message
        // flags set to "1".
        WorkFlow flow = new WorkFlow();
        flow.setIsMsgRcv("1");
        flow.setIsMsgCc("1");
        List<EmployeeCc> ccList = new ArrayList<>();
        for (EaseUser cc : mCcUser) {
            EmployeeCc employeeCc = new EmployeeCc(cc.getUsername(), cc.getEmployeeId(), cc.getNick());
            ccList.add(employeeCc);
        }
        flow.setEmployeeCc(ccList);
        List<EmployeeCc> sList = new ArrayList<>();
        for (EaseUser zs : mZsUser) {
            EmployeeCc employeeCc = new EmployeeCc(zs.getUsername(), zs.getEmployeeId(), zs.getNick());
            sList.add(employeeCc);
        }
        flow.setRcvList(sList);

        request.setWorkflow(flow);

        // The request's image list is rebuilt from imagesList on every collect, holding clones of
        // its entries.
        List<Image> images = new ArrayList<>();
        for (Image image : imagesList) {
            images.add(image.clone());
        }
        request.setImages(images);
        Log.i("拍照", "数据搜集 " + String.valueOf(request.getImages().size()));
    }

    private void collectModelPhoto() {
        for (Image image : request.getImages()) {
            // A local path such as a file on the device is replaced by its base64 content in
            // photo. Entries whose url starts with "http" are left as they are.
            if (!image.getUrl().startsWith("http")) {
                String photo = ImageUtil.toBase64(image.getUrl());
                image.setPhoto(photo);
            }
        }
    }

    private void save() {
        RestService.with(this)
                .newCall(request)
                .showProgressDialog(true)
                .execute(SaveResponse.class, new RestService.OnSyncListener<SaveResponse>() {
                    @Override
                    public void onSuccess(SaveResponse response) {
                        // On success the guard is cleared and isCommit is set before the page
                        // closes.
                        isRequesting = false;
                        isCommit = true;
                        finish();
                    }

                    @Override
                    public void onFail(SaveResponse response) {
                        // On failure the guard is cleared so the user can tap send again, and the
                        // dialog is dismissed if it exists.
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
