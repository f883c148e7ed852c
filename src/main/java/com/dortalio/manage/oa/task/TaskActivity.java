/*
 * Screen for creating a task or opening an existing one, with a text, a date, photos, a list of
 * "Zs" recipients and a list of "Cc" recipients. Without a "DynamicId" extra the task gets fresh
 * random ids. With one, the send button is hidden while the record is fetched from "workrepserver"
 * and written into the views. Tapping send checks that the text and the Zs list are filled in.
 * FillDataAsyn then copies the screen into the shared request on a background thread,
 * Base64-encodes local photos, and on the UI thread hands the request to save(), which posts it
 * and closes the screen on success.
 */
package com.dortalio.manage.oa.task;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.dortalio.uss.widget.XProgressDialog;
import com.dortalio.util.ImageUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class TaskActivity extends BaseActivityForSend {
    /**
     * Top-bar area that closes this screen and opens the note list filtered by doc type "02", the
     * same type code collectToModel stamps on saved tasks.
     */
    FrameLayout findLayout;

    /**
     * Task id, read from the "DynamicId" extra; a new task gets a random UUID, and a loaded task
     * has it replaced by the server's task id.
     */
    String dynamicId;
    /**
     * Record id sent as the request id; it is a random UUID for a new task and the server's id for
     * a loaded one.
     */
    String workRepId;

    EditText info;
    TextView docDate;

    RelativeLayout zsRelativeLayout;
    RelativeLayout csRelativeLayout;

    LinearLayout docDateLinearLayout;

    /**
     * Today's date for seeding the date picker; month is kept 1-based (see initData) and is turned
     * back to 0-based in onCreateDialog.
     */
    int day;
    int month;
    int year;

    /**
     * All views, adapters and list click handlers are bound here; both recycler views and adapters
     * are assigned before super.findView() runs, so new bindings the parent relies on belong above
     * that call.
     */
    @Override
    public void findView() {
        setContentView(R.layout.oa_task_edit_page1);
        Log.i("拍照","任务");
        send = (Button) findViewById(R.id.top_one_button_ok);
        addImage = (ImageView) findViewById(R.id.office_note_add_image_add);
        linearLayout2 = (LinearLayout) findViewById(R.id.office_note_add_image_LinearLayout2);
        image_LinearLayout = (LinearLayout) findViewById(R.id.office_note_add_image_LinearLayout);
        info = (EditText) findViewById(R.id.office_note_add_info);
        zsRelativeLayout = (RelativeLayout) findViewById(R.id.scsend_zend_zsRelativeLayout);
        csRelativeLayout = (RelativeLayout) findViewById(R.id.scsend_zend_csRelativeLayout);
        docDateLinearLayout = (LinearLayout) findViewById(R.id.scsend_zend_TimeRelativeLayout);
        docDate = (TextView) findViewById(R.id.office_note_add_docDate);
        findLayout = (FrameLayout) findViewById(R.id.top_find_layout);

        mZsView = (RecyclerView) findViewById(R.id.zs_list);
        LinearLayoutManager zsManage = new LinearLayoutManager(OPCApplication.getInstance());
        zsManage.setOrientation(LinearLayoutManager.HORIZONTAL);
        mZsView.setLayoutManager(zsManage);
        ((SimpleItemAnimator) mZsView.getItemAnimator()).setSupportsChangeAnimations(false);
        mZsAdapter = new UserViewAdapter(this);
        mZsView.setAdapter(mZsAdapter);

        mCcView = (RecyclerView) findViewById(R.id.cc_list);
        LinearLayoutManager ccManage = new LinearLayoutManager(OPCApplication.getInstance());
        ccManage.setOrientation(LinearLayoutManager.HORIZONTAL);
        mCcView.setLayoutManager(ccManage);
        ((SimpleItemAnimator) mCcView.getItemAnimator()).setSupportsChangeAnimations(false);
        mCcAdapter = new UserViewAdapter(this);
        mCcView.setAdapter(mCcAdapter);

        super.findView();

        // Tapping a list or its header row opens a multi-select picker seeded with the current
        // selection; request code 101 marks the Zs list and 102 the Cc list when the result comes
        // back.
        mZsAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSelector.create()
                        .multi()
                        .origin(mZsUser)
                        .groupId(groupId)
                        .start(TaskActivity.this, 101);
            }
        });
        mCcAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSelector.create()
                        .multi()
                        .origin(mCcUser)
                        .groupId(groupId)
                        .start(TaskActivity.this, 102);
            }
        });
        zsRelativeLayout
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserSelector.create()
                                .multi()
                                .origin(mZsUser)
                                .groupId(groupId)
                                .start(TaskActivity.this, 101);
                    }
                });
        csRelativeLayout
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserSelector.create()
                                .multi()
                                .origin(mCcUser)
                                .groupId(groupId)
                                .start(TaskActivity.this, 102);
                    }
                });
    }


    /**
     * Each of these views is routed to onClick below, which picks the action by view id.
     */
    @Override
    public void setListenner() {
        addImage.setOnClickListener(this);
        docDateLinearLayout.setOnClickListener(this);
        send.setOnClickListener(this);
        findLayout.setOnClickListener(this);
        super.setListenner();
    }

    /**
     * A missing intent or extra leaves dynamicId null, which is what selects the new-task branch.
     */
    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            dynamicId = intent.getStringExtra("DynamicId");
        }
        if (dialog == null) {
            dialog = new XProgressDialog(TaskActivity.this);
            dialog.setMessage(getResources().getString(R.string.waiting));
        }
        final Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is 0-based, so March reads as 2 and is stored as 3; onCreateDialog
        // subtracts 1 again.
        month++;

        if (dynamicId == null) {
            workRepId = UUID.randomUUID().toString();
            dynamicId = UUID.randomUUID().toString();
            isCallBack = true;
        } else {
            // Send stays hidden until the load succeeds; onFail is empty, so a failed load leaves
            // it hidden.
            send.setVisibility(View.GONE);
            getData();
        }
    }

    /**
     * Loads the task by dynamicId; the result becomes the shared request that a later save reuses,
     * keeping the server's ids.
     */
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
                    public void onSuccess(FindByTaskRes entity) {
                        request = entity.getResult();
                        if (request != null) {
                            if (request.getImages() != null) {
                                for(Image image:request.getImages()){
                                    // Server image paths are relative; prefixing them makes them
                                    // start with "http", which is how collectModelPhoto knows not
                                    // to re-encode them.
                                    image.setUrl("http://photos.example"+image.getUrl());
                                }
                            }
                            loadModelToView();
                        }
                        send.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFail(FindByTaskRes entity) {

                    }
                });
    }

    /**
     * Copies the loaded record into the fields and views. Server receivers go to the Zs list and
     * server cc entries go to the Cc list.
     */
    private void loadModelToView() {
        workRepId = request.getId();
        dynamicId = request.getTaskId();
        info.setText(request.getInfo());
        docDate.setText(request.getDocDate());
        WorkFlow workFlow = request.getWorkflow();
        if (workFlow != null) {
            for (EmployeeCc employee : workFlow.getRcvList()) {
                EaseUser user = new EaseUser(employee.getUserId());
                user.setEmployeeId(employee.getEmployeeId());
                user.setNickname(employee.getEmployeeName());
                mZsUser.add(user);
            }
            refreshZsView();
            for (EmployeeCc employee : workFlow.getEmployeeCc()) {
                EaseUser user = new EaseUser(employee.getUserId());
                user.setEmployeeId(employee.getEmployeeId());
                user.setNickname(employee.getEmployeeName());
                mCcUser.add(user);
            }
            refreshCcView();
        }
        if (request.getImages() == null) {
            request.setImages(new ArrayList<Image>());
        }
        // Photos are moved into imagesList as clones and the request's own list is emptied,
        // leaving imagesList as the only list shown by initImage and copied back by
        // collectToModel.
        for (Image image : request.getImages()) {
            imagesList.add(image.clone());
        }
        request.getImages().clear();
        Log.i("拍照", "loadModelToView 开始加载照片" + String.valueOf(imagesList.size()));
        initImage();
        send.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent() calls see the newest extras.
        setIntent(intent);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.top_find_layout: {
                finish();
                Intent intent = new Intent(this,NoteListActivity.class);
                intent.putExtra("docType","02");
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                break;
            }
            case R.id.top_one_button_ok: {
                // Checks run in order: text first, then at least one Zs user; whitespace-only text
                // such as "  " trims to empty and is rejected.
                if (info.getText().toString().trim().equals("")) {
                    showToast(String.format(getResources().getString(R.string.not_null), getResources().getString(R.string.oa_task_info)));
                } else if (mZsUser == null || mZsUser.size() == 0) {
                    showToast(String.format(getResources().getString(R.string.not_null), getResources().getString(R.string.oa_task_to)));
                } else {
                    saveInfo();
                }
                break;
            }
            case R.id.scsend_zend_TimeRelativeLayout: {
                // Managed dialog: the activity calls onCreateDialog once for id 0 and reuses that
                // dialog on later taps.
                showDialog(0);
                break;
            }

            default:
                break;
        }
    }


    /**
     * Builds the save request from the screen, reusing the loaded request if there is one.
     * Location fields are set only when a current location exists; otherwise a loaded request
     * keeps its previous values.
     */
    private void collectToModel() {
        if (request == null) {
            request = new SaveNoteRequest();
        }
        request.setServerName("workrepserver");
        request.setMethodName("Save");
        if (OPCApplication.getInstance().currentLocation != null) {
            CurrentLocation location = OPCApplication.getInstance().currentLocation;
            request.setAddress(location.getAddress());
            request.setCity(location.getCity());
            request.setCounty(location.getCountry());
            request.setProvince(location.getProvince());
            request.setlAT(location.getLatitudeStr());
            request.setlON(location.getLongitudeStr());
        }
        request.setInfo(info.getText().toString());
        request.setDocDate(docDate.getText().toString());
        request.setId(workRepId);
        request.setTaskId(dynamicId);
        request.setTypecode("02");
        request.setGroupId(groupId);
        // The workflow is rebuilt from the current lists on every save, so removed users drop out
        // of it.
        WorkFlow workFlow = new WorkFlow();
        workFlow.setIsMsgRcv("1");
        workFlow.setIsMsgCc("1");
        List<EmployeeCc> list = new ArrayList<EmployeeCc>();
        for (EaseUser user : mCcUser) {
            list.add(new EmployeeCc(user.getUsername(), user.getEmployeeId(), user.getNick()));
        }
        workFlow.setEmployeeCc(list);
        List<EmployeeCc> list1 = new ArrayList<EmployeeCc>();
        for (EaseUser user : mZsUser) {
            list1.add(new EmployeeCc(user.getUsername(), user.getEmployeeId(), user.getNick()));
        }
        workFlow.setRcvList(list1);
        request.setWorkflow(workFlow);
        // Photos are cloned so the Base64 data added later is stored on the request's copies and
        // not on imagesList.
        List<Image> list2 = new ArrayList<Image>();
        for (Image image : imagesList) {
            list2.add(image.clone());
        }
        request.setImages(list2);
        Log.i("拍照", "数据搜集 " + String.valueOf(request.getImages().size()));
    }

    /**
     * Fills the request off the UI thread. The dialog, photo encoding and save() happen only when
     * savetype is "commit"; any other value just collects the model.
     */
    private class FillDataAsyn extends AsyncTask<Void, Void, SaveNoteRequest> {
        String savetype;

        FillDataAsyn(String savetype) {
            this.savetype = savetype;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog == null) {
                dialog = new XProgressDialog(TaskActivity.this);
                dialog.setMessage(getResources().getString(R.string.waiting));
            }
            // Shows the progress dialog only if it is not already up; save() or its onFail closes
            // it.
            if (!dialog.isShowing() && savetype.equals("commit")) {
                dialog.show();
            }
        }

        @Override
        protected SaveNoteRequest doInBackground(Void... params) {
            collectToModel();
            if (savetype.equals("commit")) {
                // Encoding runs after collectToModel because it walks the image list that
                // collectToModel just built.
                collectModelPhoto();
            }
            return request;

        }

        @Override
        protected void onPostExecute(SaveNoteRequest result) {
            super.onPostExecute(result);
            if (savetype.equals("commit")) {
                // onPostExecute runs on the UI thread, so the network call starts only after the
                // request is fully filled.
                save();
            }

        }

    }

    private void saveInfo() {
        new FillDataAsyn("commit").execute();
    }


    /**
     * Local photos, such as "/storage/a.jpg", are read and stored as Base64 in the photo field;
     * paths starting with "http" already live on the server and are skipped.
     */
    private void collectModelPhoto() {
        for (Image image : request.getImages()) {
            if (!image.getUrl().startsWith("http")) {
                Log.i("test","准备照片" + image.getUrl());
                image.setPhoto(ImageUtil.toBase64(image.getUrl()));
            }
        }
    }


    /**
     * Adds nothing beyond the parent's teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * The id is ignored, so every id gets the date picker, seeded with today's date (month turned
     * back to 0-based).
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The listener's parameters shadow the year, month and day fields, which stay at
                // today's values. The date is written without zero padding: monthOfYear 2 and
                // dayOfMonth 7 append "-3-7".
                docDate.setText(new StringBuilder().append(year).append("-").append(monthOfYear + 1).append("-")
                        .append(dayOfMonth));
            }
        }, year, month - 1, day);
        return dialog;
    }

    /**
     * Posts the filled request. On success it marks the commit, removes any draft and closes the
     * screen; on failure it only dismisses the dialog so the user can retry.
     */
    private void save() {
        RestService.with(this).newCall(request)
                .showProgressDialog(true)
                .execute(SaveResponse.class, new RestService.OnSyncListener<SaveResponse>() {
                    @Override
                    public void onSuccess(SaveResponse entity) {
                        isCommit = true;
                        if (note != null) {
                            /**
                             * 保存成功是之后，将草稿删除掉
                             */
                            new Thread() {
                                @Override
                                public void run() {
                                    dao.delete(note);
                                    SharedPreferences preferences = opcApplication
                                            .getSharedPreferences("loginvalue", Context.MODE_PRIVATE);
                                    preferences.edit().putString("dynamicId", "").commit();
                                }
                            }.start();
                        }
                        finish();
                    }

                    @Override
                    public void onFail(SaveResponse entity) {
                        if (dialog != null)
                            dialog.dismiss();
                    }
                });
    }
    @Override
    protected void onPause() {
        // Only logs before the parent's pause handling.
        Log.i("拍照-onPause", "onPause");
        super.onPause();
    }
}
