/*
 * Lets an employee write, edit and submit a monthly work report: pick the month, enter the report
 * text and next plan, add photos, choose one recipient and any number of copied users. initData
 * picks the mode. Without a DynamicId extra it makes fresh ids and restores a cached draft through
 * OADao; otherwise it loads the saved report from the workrepserver service. Both paths fill the
 * form through loadModelToView, which works on the request model and the user and image lists held
 * by the base class. Submitting runs FillDataAsyn in commit mode, which rebuilds request from the
 * views, encodes local photos and posts it; onPause runs the same task in save mode to keep a
 * draft.
 */
package com.dortalio.manage.oa.workrep;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseUser;
import com.dortalio.bean.Contracts;
import com.dortalio.bean.Image;
import com.dortalio.bean.blog.EmployeeCc;
import com.dortalio.bean.blog.Note;
import com.dortalio.bean.blog.WorkFlow;
import com.dortalio.bean.lbs.CurrentLocation;
import com.dortalio.dao.OADao;
import com.dortalio.manage.R;
import com.dortalio.manage.common.BaseActivityForSend;
import com.dortalio.manage.common.OPCApplication;
import com.dortalio.manage.oa.NoteListActivity;
import com.dortalio.manage.oa.adapter.UserViewAdapter;
import com.dortalio.manage.widget.user_selector.UserSelector;
import com.dortalio.request.FindByIdRequest;
import com.dortalio.request.FindNoteListRequest;
import com.dortalio.request.SaveNoteRequest;
import com.dortalio.response.FindByTaskRes;
import com.dortalio.response.FindNoteListResponse;
import com.dortalio.response.SaveResponse;
import com.dortalio.uss.UssContext;
import com.dortalio.uss.util.RestService;
import com.dortalio.uss.widget.XProgressDialog;
import com.dortalio.util.AllDate;
import com.dortalio.util.ImageUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class MonthAddActivity extends BaseActivityForSend {

    /**
     * Kept under the "Date" key across state save and restore, and sent as the document date by
     * collectToModel; showMonthLabel, toLeftMonth and toRightMonth all parse it.
     */
    String cDate;//格式为  "yyyy-MM-dd"

    ImageView
            leftMonth,
            rightMonth;

    TextView date;

    EditText
            info,
            nextPlan;

    RelativeLayout
            zsRelativeLayout,
            csRelativeLayout;

    FrameLayout findLayout;

    /**
     * Both ids go into every saved request. dynamicId is also the key getData looks the report up
     * by, and onPause writes it to shared preferences.
     */
    String
            workRepId,//月报ID
            dynamicId;//动态ID

    /**
     * True from a submit that passes the checks in onClick until either save callback answers.
     */
    boolean isRequesting = false;

    Contracts leader;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("Date", cDate);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        cDate = savedInstanceState.getString("Date");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Read before super.onCreate so cDate is already set while super runs; initData later
            // replaces it with the intent's Date extra.
            cDate = savedInstanceState.getString("Date");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findView() {
        // Binds the form views and sets up two horizontal user strips, one for the recipient and
        // one for copied users, each with its own adapter.
        setContentView(R.layout.oa_workrep_month_edit_page1);
        date = (TextView) findViewById(R.id.office_note_add_date);
        leftMonth = (ImageView) findViewById(R.id.office_note_left_date);
        rightMonth = (ImageView) findViewById(R.id.office_note_right_date);
        send = (Button) findViewById(R.id.top_one_button_ok);
        addImage = (ImageView) findViewById(R.id.office_note_add_image_add);
        linearLayout2 = (LinearLayout) findViewById(R.id.office_note_add_image_LinearLayout2);
        image_LinearLayout = (LinearLayout) findViewById(R.id.office_note_add_image_LinearLayout);
        zsRelativeLayout = (RelativeLayout) findViewById(R.id.scsend_zend_zsRelativeLayout);
        csRelativeLayout = (RelativeLayout) findViewById(R.id.scsend_zend_csRelativeLayout);
        info = (EditText) findViewById(R.id.office_note_add_info);
        nextPlan = (EditText) findViewById(R.id.office_note_add_next);
        findLayout = (FrameLayout) findViewById(R.id.top_find_layout);

        mZsView = (RecyclerView) findViewById(R.id.zs_list);
        // Each RecyclerView needs its own layout manager, because a LinearLayoutManager can be
        // attached to only one RecyclerView.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(OPCApplication.getInstance());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mZsView.setLayoutManager(linearLayoutManager);
        ((SimpleItemAnimator) mZsView.getItemAnimator()).setSupportsChangeAnimations(false);
        mZsAdapter = new UserViewAdapter(this);
        mZsView.setAdapter(mZsAdapter);

        mCcView = (RecyclerView) findViewById(R.id.cc_list);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(OPCApplication.getInstance());
        linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        mCcView.setLayoutManager(linearLayoutManager1);
        ((SimpleItemAnimator) mCcView.getItemAnimator()).setSupportsChangeAnimations(false);
        mCcAdapter = new UserViewAdapter(this);
        mCcView.setAdapter(mCcAdapter);
        super.findView();
        // Request code 101 opens a single-choice selector seeded with mZsUser, and 102 a
        // multi-choice selector seeded with mCcUser. Tapping a strip or its header row opens the
        // same selector.
        mZsAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSelector.create().single().origin(mZsUser).start(MonthAddActivity.this, 101);
            }
        });
        mCcAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSelector.create().multi().origin(mCcUser).start(MonthAddActivity.this, 102);
            }
        });
        zsRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSelector.create().single().origin(mZsUser).start(MonthAddActivity.this, 101);
            }
        });
        csRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSelector.create().multi().origin(mCcUser).start(MonthAddActivity.this, 102);
            }
        });
    }

    @Override
    public void setListenner() {
        // Every one of these clicks reaches onClick below, which dispatches on the view id.
        date.setOnClickListener(this);
        addImage.setOnClickListener(this);
        send.setOnClickListener(this);
        leftMonth.setOnClickListener(this);
        rightMonth.setOnClickListener(this);
        findLayout.setOnClickListener(this);
        super.setListenner();
    }

    @Override
    public void initData() {
        super.initData();
        // The dialog may already exist from the base class or an earlier call, so it is created
        // only when missing.
        if (dialog == null) {
            dialog = new XProgressDialog(this);
            dialog.setMessage(getResources().getString(R.string.waiting));
        }
        Intent intent = getIntent();
        if (intent != null) {
            String mDate = intent.getStringExtra("Date");
            // If the Date extra is absent, cDate becomes null here, and showMonthLabel below then
            // falls back to the current month.
            cDate = mDate;
            date.setText(AllDate.dateFormatToMonth(cDate));
            dynamicId = intent.getStringExtra("DynamicId");
        }
        // Replaces the label set just above with a year-and-month text computed from cDate.
        showMonthLabel();
        // A null DynamicId means a new report. Random ids are made for both the report and the
        // task, and any unsent draft is loaded into the form.
        if (dynamicId == null) {
            workRepId = UUID.randomUUID().toString();
            dynamicId = UUID.randomUUID().toString();
            isCallBack = true;
            // 未发送的草稿接着编辑
            getLocalInfo();
        } else {
            //先隐藏提交按钮
            send.setVisibility(View.GONE);
            //再去更新相关数据
            getData();
        }
    }

    /**
     * Shows cDate as year and month. Calendar.MONTH counts from zero, so one is added for display:
     * index 0 shows as 1月. A parse failure is swallowed and leaves the label as it was.
     */
    private void showMonthLabel() {
        try {
            Calendar calendar = Calendar.getInstance();
            if (cDate != null && cDate.length() > 0) {
                calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(cDate));
                date.setText(calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月");
            } else {
                date.setText(calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月");
                // Only this branch sets the day to 01. A cDate passed in through the intent keeps
                // its own day.
                cDate = new SimpleDateFormat("yyyy-MM-01").format(Calendar.getInstance().getTime());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Steps one month back with no lower limit. Calendar.add rolls the year, so month index 0
     * minus one becomes index 11 of the previous year; cDate is then reformatted from the new
     * time.
     */
    private void toLeftMonth() {
        try {
            Calendar calendar = Calendar.getInstance();
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            calendar.setTime(dateFormat.parse(cDate));
            calendar.add(Calendar.MONTH, -1);
            date.setText(calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月");
            cDate = dateFormat.format(calendar.getTime());
        } catch (Exception e) {
        }
    }

    /**
     * Steps one month forward but never past the current month. The candidate is compared with
     * today's year and month, and the method returns with nothing changed if it is later. With
     * today in month index 5 and cDate in index 4, a press moves to 5; the next press computes 6
     * and is ignored.
     */
    private void toRightMonth() {
        try {
            Calendar calendar = Calendar.getInstance();
            int nowYear = calendar.get(Calendar.YEAR);
            int nowMonth = calendar.get(Calendar.MONTH);
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            calendar.setTime(dateFormat.parse(cDate));
            calendar.add(Calendar.MONTH, 1);
            int shouYear = calendar.get(Calendar.YEAR);
            int shouMonth = calendar.get(Calendar.MONTH);
            if (shouYear > nowYear) {
                return;
            } else if (shouYear == nowYear) {
                if (shouMonth > nowMonth)
                    return;
            }
            date.setText(calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月");
            cDate = dateFormat.format(calendar.getTime());
        } catch (Exception e) {
        }
    }


    /**
     * 从网络获取数据
     */
    private void getData() {
        // Fetches the saved report by task id with a progress dialog. The submit button stays
        // hidden from initData until this succeeds, so a half-loaded form cannot be sent.
        FindByIdRequest loadReq = new FindByIdRequest();
        loadReq.setId(dynamicId);
        loadReq.setMethodName("FindByTask");
        loadReq.setServerName("workrepserver");
        RestService.with(this).newCall(loadReq).showProgressDialog(true).execute(FindByTaskRes.class, new RestService.OnSyncListener<FindByTaskRes>() {
            @Override
            public void onSuccess(FindByTaskRes result) {
                request = result.getResult();
                if (request != null && request.getImages() != null) {
                    for (Image image : request.getImages()) {
                        // Server images carry relative paths. The prefix makes them start with
                        // http, which is how collectModelPhoto recognises them and skips
                        // re-encoding them.
                        image.setUrl("http://img.example" + image.getUrl());
                    }
                }
                if (request != null) {
                    loadModelToView();
                }
                if (!isFinishing() && dialog.isShowing()) {
                    dialog.dismiss();
                }
                send.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail(FindByTaskRes result) {
            }
        });
    }

    /**
     * Copies request into the form. Recipients and copied users are added to mZsUser and mCcUser
     * without clearing them first. Images are cloned into imagesList and request's own list is
     * emptied, so imagesList is the one list that collectToModel copies back on the next save.
     */
    private void loadModelToView() {
        workRepId = request.getId();
        dynamicId = request.getTaskId();
        info.setText(request.getInfo());
        nextPlan.setText(request.getNextPlan());
        date.setText(request.getDocDate());
        dynamicId = request.getTaskId();
        WorkFlow workFlow = request.getWorkflow();
        if (workFlow != null) {
            for (EmployeeCc zsEmployee : workFlow.getRcvList()) {
                EaseUser easeUser = new EaseUser(zsEmployee.getUserId());
                easeUser.setEmployeeId(zsEmployee.getEmployeeId());
                easeUser.setNickname(zsEmployee.getEmployeeName());
                mZsUser.add(easeUser);
            }
            refreshZsView();
            for (EmployeeCc csEmployee : workFlow.getEmployeeCc()) {
                EaseUser easeUser = new EaseUser(csEmployee.getUserId());
                easeUser.setEmployeeId(csEmployee.getEmployeeId());
                easeUser.setNickname(csEmployee.getEmployeeName());
                mCcUser.add(easeUser);
            }
            refreshCcView();
        }
        // A report without photos gets an empty list, so the loop and clear below have a list to
        // work on.
        if (request.getImages() == null) {
            request.setImages(new ArrayList<Image>());
        }
        for (Image oldImg : request.getImages()) {
            imagesList.add(oldImg.clone());
        }
        request.getImages().clear();
        Log.i("拍照", "loadModelToView 开始加载照片" + String.valueOf(imagesList.size()));
        initImage();
        send.setVisibility(View.VISIBLE);
    }

    //从本地缓存获取数据
    private void getLocalInfo() {
        new AsyncTask<Void, Void, Note>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (dialog == null) {
                    dialog = new XProgressDialog(MonthAddActivity.this);
                    dialog.setMessage(getResources().getString(R.string.waiting));
                }
                dialog.show();
            }

            @Override
            protected Note doInBackground(Void... params) {
                // Created here if the base class has not set it yet; save and the draft paths
                // later reuse the same instance.
                if (dao == null) {
                    dao = new OADao(opcApplication);
                }
                return dao.findNoteByType("12", UssContext.getInstance(opcApplication).getEmployeeId());
            }

            @Override
            protected void onPostExecute(Note noteResponse) {
                super.onPostExecute(noteResponse);
                // Kept for the life of the screen: saveLocal updates this draft, an empty form
                // deletes it, and a successful submit removes it.
                note = noteResponse;
                if (note == null) {
                    if (!isFinishing() && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    initImage();
                    return;
                }
                request = note.getNoteSave();
                if (request != null) {
                    Log.i("拍照", "缓存加载完成  loadModelToView");
                    loadModelToView();
                }
                if (!isFinishing() && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }.execute();
    }

    private void saveInfo() {
        new FillDataAsyn("commit").execute();
    }

    /**
     * Runs collectToModel on a worker thread, then branches on savetype. "commit" shows the
     * dialog, base64-encodes local photos and posts through save. Any other type, as "save" from
     * onPause, skips photo encoding and on the UI thread either stores the draft or deletes an
     * empty one.
     */
    private class FillDataAsyn extends AsyncTask<Void, Void, SaveNoteRequest> {
        String savetype;

        FillDataAsyn(String savetype) {
            this.savetype = savetype;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog != null && !dialog.isShowing()) {
                //只有提交时才显示加载框 自动保存草稿时未显示
                if (savetype.equals("commit")) {
                    dialog.show();
                }
            }
        }

        @Override
        protected SaveNoteRequest doInBackground(Void... params) {
            //数据模型填充
            collectToModel();
            if (savetype.equals("commit")) {
                //照片编码
                collectModelPhoto();
            }
            return request;
        }

        @Override
        protected void onPostExecute(final SaveNoteRequest request) {
            super.onPostExecute(request);
            //保存实时数据
            if (savetype.equals("commit")) {
                save();
            } else {
                //自动保存草稿
                String info1 = info.getText().toString();
                String nextPlan1 = nextPlan.getText().toString();
                // A form with both text fields blank and no images counts as empty. The existing
                // draft row is deleted instead of saved, and if there is no draft nothing happens.
                if (info1.trim().equals("") && nextPlan1.trim().equals("") && MonthAddActivity.this.request.getImages().size() == 0) {
                    if (note == null) {
                        return;
                    }
                    new Thread() {
                        @Override
                        public void run() {
                            // The same type code as the draft lookup in getLocalInfo is set before
                            // the row is deleted.
                            note.setDocType("12");
                            dao.delete(note);
                        }
                    }.start();
                } else {
                    saveLocal();
                }
            }
        }

    }


    /**
     * 点击处理
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.office_note_left_date:
                toLeftMonth();
                break;

            case R.id.office_note_right_date:
                toRightMonth();
                break;

            // Closes this editor before opening the report list filtered by type "12". finish
            // leads to onPause, which saves a draft unless the report was already committed.
            case R.id.top_find_layout:
                finish();
                Intent i = new Intent(this, NoteListActivity.class);
                i.putExtra("docType", "12");
                startActivity(i);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;

            case R.id.top_one_button_ok:
                // Report text and one recipient are required. Next plan, copied users and images
                // may be empty.
                if (info.getText().toString().trim().equals("")) {
                    showToast(String.format(getResources().getString(R.string.not_null),getResources().getString(R.string.oa_day_report_today_hint)));
                    return;
                }
                if (mZsUser == null || mZsUser.size() == 0) {
                    showToast(String.format(getResources().getString(R.string.not_null),getResources().getString(R.string.oa_report_to)));
                    return;
                }
                // Blocks a second submit while one is in flight. save's onSuccess and onFail reset
                // the flag.
                if (isRequesting)
                    return;
                isRequesting = true;
                saveInfo();
                break;

            case R.id.office_note_add_date:
                showDialog(1);
                break;
        }
    }

    private void getInfo() {
        FindNoteListRequest request = new FindNoteListRequest();
        request.setServerName("workrepserver");
        request.setEmployeeId(UssContext.getInstance(opcApplication).getEmployeeId());
        request.setPreDate(date.getText().toString());
        request.setPageSize("1");
        request.setPageIndex("1");
        request.setMethodName("FindAll");

        new AsyncTask<Void, Void, FindNoteListResponse>() {

            @Override
            protected void onPostExecute(FindNoteListResponse result) {
                super.onPostExecute(result);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (result == null) {
                    return;
                }

                ArrayList<Note> note = result.getResult();
                if (note == null || note.size() <= 0) {
                    info.setSelection(0);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (dialog == null) {
                    dialog = new XProgressDialog(MonthAddActivity.this);
                    dialog.setMessage(getResources().getString(R.string.waiting));
                }
                dialog.show();
                info.setText("");
            }

            @Override
            protected FindNoteListResponse doInBackground(Void... params) {
                return null;
            }


        }.execute();
    }

    /**
     * Rebuilds request from the current screen, and creates it if no report or draft was loaded.
     * Location fields are set only when the application has a current location; otherwise earlier
     * values on request stay. The workflow is rebuilt from scratch on every call, and images are
     * cloned from imagesList, so setPhoto in collectModelPhoto acts on the request's own Image
     * objects.
     */
    private void collectToModel() {
        if (request == null) {
            request = new SaveNoteRequest();
        }
        request.setServerName("workrepserver");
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
        request.setNextPlan(nextPlan.getText().toString());
        request.setDocDate(cDate);
        request.setId(workRepId);
        request.setTaskId(dynamicId);
        request.setMethodName("Save");
        request.setTypecode("12");
        // Both user lists are rebuilt in full from mCcUser and mZsUser, so removals in the
        // selector carry over to the saved request.
        WorkFlow wf = new WorkFlow();
        wf.setIsMsgRcv("1");
        wf.setIsMsgCc("1");
        List<EmployeeCc> ccEmpList = new ArrayList<>();
        for (EaseUser user : mCcUser) {
            ccEmpList.add(new EmployeeCc(user.getUsername(), user.getEmployeeId(), user.getNick()));
        }
        wf.setEmployeeCc(ccEmpList);
        List<EmployeeCc> zsEmpList = new ArrayList<>();
        for (EaseUser user : mZsUser) {
            zsEmpList.add(new EmployeeCc(user.getUsername(), user.getEmployeeId(), user.getNick()));
        }
        wf.setRcvList(zsEmpList);
        request.setWorkflow(wf);
        List<Image> lstImage = new ArrayList<>();
        for (Image oldImg : imagesList) {
            lstImage.add(oldImg.clone());
        }
        request.setImages(lstImage);
        Log.i("拍照", "数据搜集 " + String.valueOf(request.getImages().size()));
    }


    /**
     * 将照片转换为流
     */
    private void collectModelPhoto() {
        //本地文件转流
        for (Image image : request.getImages()) {
            // Only local file paths are read and encoded. URLs starting with http, such as the
            // ones prefixed in getData, are sent unchanged.
            if (!image.getUrl().startsWith("http")) {
                image.setPhoto(ImageUtil.toBase64(image.getUrl()));
            }
        }
    }

    /**
     * Posts request with a progress dialog. On success it marks the report committed, so onPause
     * no longer saves a draft. If a draft exists, it deletes it and clears the stored dynamicId on
     * a background thread, then closes the screen. On failure it allows a new submit and closes
     * the dialog.
     */
    private void save() {
        RestService.with(this).newCall(request).showProgressDialog(true).execute(SaveResponse.class, new RestService.OnSyncListener<SaveResponse>() {
            @Override
            public void onSuccess(SaveResponse result) {
                isRequesting = false;
                isCommit = true;
                if (note != null) {
                    new Thread() {
                        @Override
                        public void run() {
                            dao.delete(note);
                            // commit writes the preference synchronously, here on the worker
                            // thread; the empty value replaces the id that onPause stored.
                            opcApplication.getSharedPreferences("loginvalue", Context.MODE_PRIVATE).edit().putString("dynamicId", "").commit();
                        }
                    }.start();
                }
                finish();
            }

            @Override
            public void onFail(SaveResponse result) {
                isRequesting = false;
                if (dialog != null)
                    dialog.dismiss();
            }
        });
    }

    /**
     * Does nothing when note is null. It only updates the draft row loaded by getLocalInfo,
     * storing the whole request as the draft's content alongside its info text.
     */
    private void saveLocal() {
        new AsyncTask<Void, Image, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Log.i("拍照--showImage end", "开始异步缓存");
                if (note == null) {
                    return null;
                } else {
                    //保存草稿
                    note.setInfo(request.getInfo());
                    note.setDocType("12");
                    note.setNoteSave(request);
                    Log.i("拍照--showImage end", "开始写入草稿");
                    dao.saveOrUpdate(note);
                    Log.i("拍照-写入草稿", "写入草稿完成 " + String.valueOf(imagesList.size()));
                }
                return null;
            }
        }.execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!isCommit) {
            opcApplication.getSharedPreferences("loginvalue", Context.MODE_PRIVATE).edit().putString("dynamicId", dynamicId).commit();
            new MonthAddActivity.FillDataAsyn("save").execute();
        }
    }
}
