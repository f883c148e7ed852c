/*
 * Screen for writing or editing a weekly work report (doc type "11") that covers a
 * Monday-to-Sunday week. The report has a text body, a next-week plan, a single receiver, optional
 * cc users and attached images. initData picks the path: with no DynamicId extra it creates fresh
 * ids and restores any local draft through getLocalInfo; otherwise it fetches the saved report
 * from workrepserver and shows it with loadModelToView. The arrow buttons move cDate, the week
 * start, by seven days. Sending runs FillDataAsyn in "commit" mode, which fills the shared
 * request, base64-encodes local images and calls save; an onPause while isCommit is false runs it
 * in "save" mode to write or delete the local draft.
 */
package com.dortalio.manage.oa.workrep;

import android.app.Activity;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 周计划 添加/修改界面
 */
public class WeekAddActivity extends BaseActivityForSend {
    TextView date;
    ImageView leftMonth, rightMonth;
    EditText info, nextPlan;
    RelativeLayout zsRelativeLayout, csRelativeLayout;
    Contracts leader;
    FrameLayout findLayout;
    /**
     * Start day of the shown week as a year-month-day string. collectToModel sends it as the
     * document date, and the arrow buttons step from it.
     */
    String cDate;
    /**
     * workRepId is the report id and dynamicId the task id; a new report gets random UUIDs for
     * both, and loadModelToView replaces them with the server or draft values.
     */
    String workRepId, dynamicId;
    boolean isRequesting = false;

    /**
     * Keeps the chosen week across recreation under the key "Date"; onRestoreInstanceState and
     * onCreate read it back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("Date",cDate);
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
        // Read before super.onCreate so that cDate is already set while the base setup runs.
        if(savedInstanceState != null){
            cDate = savedInstanceState.getString("Date");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findView() {
        setContentView(R.layout.oa_workrep_week_edit_page1);
        date = (TextView) findViewById(R.id.office_note_add_date);
        leftMonth = ((ImageView) findViewById(R.id.office_note_left_date));
        rightMonth = ((ImageView) findViewById(R.id.office_note_right_date));
        send = ((Button) findViewById(R.id.top_one_button_ok));
        addImage = (ImageView) findViewById(R.id.office_note_add_image_add);
        linearLayout2 = (LinearLayout) findViewById(R.id.office_note_add_image_LinearLayout2);
        image_LinearLayout = (LinearLayout) findViewById(R.id.office_note_add_image_LinearLayout);
        zsRelativeLayout = (RelativeLayout) findViewById(R.id.scsend_zend_zsRelativeLayout);
        csRelativeLayout = (RelativeLayout) findViewById(R.id.scsend_zend_csRelativeLayout);
        info = (EditText) findViewById(R.id.office_note_add_info);
        nextPlan = (EditText) findViewById(R.id.office_note_add_next);
        findLayout = (FrameLayout) findViewById(R.id.top_find_layout);
        mZsView = (RecyclerView) findViewById(R.id.zs_list);
        // Both user lists scroll horizontally. Change animations are switched off so that updating
        // an item redraws it in place without a cross-fade.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(OPCApplication.getInstance());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mZsView.setLayoutManager(linearLayoutManager);
        ((SimpleItemAnimator) mZsView.getItemAnimator()).setSupportsChangeAnimations(false);

        mZsAdapter = new UserViewAdapter(this);
        mZsView.setAdapter(mZsAdapter);

        mCcView = (RecyclerView) findViewById(R.id.cc_list);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(OPCApplication.getInstance());
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        mCcView.setLayoutManager(linearLayoutManager2);
        ((SimpleItemAnimator) mCcView.getItemAnimator()).setSupportsChangeAnimations(false);

        mCcAdapter = new UserViewAdapter(this);
        mCcView.setAdapter(mCcAdapter);
        // Called only after send, addImage, the image layouts and both lists are assigned, since
        // these are the fields shared with BaseActivityForSend.
        super.findView();

        // Tapping the receiver list or its row opens a single-choice picker seeded with mZsUser
        // under request code 101; the cc list and its row open a multi-choice picker seeded with
        // mCcUser under 102.
        mZsAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSelector.create().single().origin(mZsUser).start(WeekAddActivity.this, 101);
            }
        });
        mCcAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSelector.create().multi().origin(mCcUser).start(WeekAddActivity.this, 102);
            }
        });

        zsRelativeLayout.setOnClickListener(new View.OnClickListener() {//转送
            @Override
            public void onClick(View v) {
                UserSelector.create().single().origin(mZsUser).start(WeekAddActivity.this, 101);
            }
        });
        csRelativeLayout.setOnClickListener(new View.OnClickListener() {//抄送
            @Override
            public void onClick(View v) {
                UserSelector.create().multi().origin(mCcUser).start(WeekAddActivity.this, 102);
            }
        });
    }

    @Override
    public void setListenner() {
        // Clicks on these views go to onClick below, which first passes every click to the base
        // class.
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
        // Creates the waiting dialog only if the base class has not already provided one.
        if (dialog == null) {
            dialog = new XProgressDialog(this);
            dialog.setMessage(getResources().getString(R.string.waiting));
        }
        Intent intent = getIntent();
        if (intent != null) {
            cDate = intent.getStringExtra("Date");
            // This month-style text is only a placeholder; showWeekLabel replaces it unless cDate
            // fails to parse.
            date.setText(AllDate.dateFormatToMonth(cDate));
            dynamicId = intent.getStringExtra("DynamicId");
        }

        showWeekLabel();

        // No task id means a new report, so fresh UUIDs are generated and any unsent draft is
        // loaded. With a task id the existing report is fetched, and send stays hidden until it
        // arrives.
        if (dynamicId == null) {
            workRepId = UUID.randomUUID().toString();
            dynamicId = UUID.randomUUID().toString();
            isCallBack = true;
            // 未发送的草稿接着编辑
            getLocalInfo();
        } else {
            send.setVisibility(View.GONE);
            getData();
        }
    }

    /**
     * Shows the week as "start至end", where end is start plus six days. With a cDate the label
     * starts on that day as given and cDate is left unchanged; without one it starts on the Monday
     * of the current week and stores that day as cDate.
     */
    private void showWeekLabel() {
        try {
            Calendar calendar = Calendar.getInstance();
            if (cDate != null && cDate.length() > 0) {
                String start, end;
                SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
                calendar.setTime(sim.parse(cDate));

                //开始
                start = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
                //结束
                calendar.add(Calendar.DAY_OF_MONTH, 6);
                end = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
                date.setText(start + "至" + end);
            } else {
                String start, end;

                // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so dayNum is 1 for Monday and
                // Sunday's 0 is mapped to 7; moving back dayNum-1 days lands on Monday. Example: a
                // Wednesday gives 4-1=3, so the calendar moves back 2 days; a Sunday gives 7 and
                // moves back 6.
                int dayNum = calendar.get(Calendar.DAY_OF_WEEK)-1;
                if(dayNum == 0) dayNum = 7;
                calendar.add(Calendar.DAY_OF_MONTH,-dayNum+1);

                //开始
                start = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
                //结束
                calendar.add(Calendar.DAY_OF_MONTH, 6);
                end = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
                date.setText(start + "至" + end);
                // The stored start is not zero-padded, so month 3 day 4 ends in "-3-4"; the
                // yyyy-MM-dd parser in the navigation methods still reads it back.
                cDate = start;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Steps cDate and the label back one week. If cDate fails to parse, both stay unchanged.
     */
    private void toLeftWeek() {
        try {
            String start, end;
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
            calendar.setTime(sim.parse(cDate));
            calendar.add(Calendar.DAY_OF_MONTH, -7);


            //开始
            start = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
            //结束
            calendar.add(Calendar.DAY_OF_MONTH, 6);
            end = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
            date.setText(start + "至" + end);
            cDate = start;
        } catch (Exception e) {
        }
    }

    /**
     * Steps cDate and the label one week forward, but never past the current week.
     */
    private void toRightWeek() {
        try {
            Calendar today = Calendar.getInstance();
            int dayNum = today.get(Calendar.DAY_OF_WEEK)-1;
            if(dayNum == 0) dayNum = 7;
            today.add(Calendar.DAY_OF_MONTH,-dayNum+1);
            // This holds the Monday of the current week, found the same way as in showWeekLabel
            // but keeping the current time of day.
            Date tomorrow = today.getTime();


            String start, end;
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
            calendar.setTime(sim.parse(cDate));
            calendar.add(Calendar.DAY_OF_MONTH, 7);
            // A candidate start later than that moment is refused. Example: when cDate is last
            // week's Monday at midnight, adding 7 gives this Monday at midnight, which is not
            // after this Monday at the current time, so the move goes through; one more tap would
            // land a week later and returns.
            if (calendar.getTime().after(tomorrow)) return;


            //开始
            start = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
            //结束
            calendar.add(Calendar.DAY_OF_MONTH, 6);
            end = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
            date.setText(start + "至" + end);
            cDate = start;
        } catch (Exception e) {
        }
    }

    /**
     * Loads the saved report for dynamicId through the FindByTask method of workrepserver, with
     * the library's progress dialog shown.
     */
    private void getData() {
        FindByIdRequest request = new FindByIdRequest();
        request.setId(dynamicId);
        request.setMethodName("FindByTask");
        request.setServerName("workrepserver");

        RestService.with(this).
                newCall(request).
                showProgressDialog(true).
                execute(FindByTaskRes.class, new RestService.OnSyncListener<FindByTaskRes>() {
                    @Override
                    public void onSuccess(FindByTaskRes result) {
                        // The result replaces the shared request model. Server image paths come
                        // back relative, so each gets a fixed host prefix starting with "http";
                        // that prefix also makes collectModelPhoto skip them.
                        WeekAddActivity.this.request = result.getResult();
                        if (WeekAddActivity.this.request != null && WeekAddActivity.this.request.getImages() != null) {
                            for (Image p : WeekAddActivity.this.request.getImages()) {
                                p.setUrl("http://photo.example" + p.getUrl());
                            }
                        }
                        if (WeekAddActivity.this.request != null)
                            loadModelToView();
                        if (!isFinishing()) {
                            if (dialog.isShowing())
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
     * Copies the request model into the form: ids, text fields, the document date label,
     * receivers, cc users and images. Users are appended to mZsUser and mCcUser rather than
     * replacing what is there, and both lists are refreshed afterwards.
     */
    private void loadModelToView() {
        workRepId = request.getId();
        dynamicId = request.getTaskId();
        info.setText(request.getInfo());
        nextPlan.setText(request.getNextPlan());
        // The label shows the stored doc date as it is, not in the start至end form; cDate itself is
        // not changed here.
        date.setText(request.getDocDate());
        dynamicId = request.getTaskId();

        WorkFlow workFlow = request.getWorkflow();
        if (workFlow != null) {
            for (EmployeeCc cc : workFlow.getRcvList()) {
                EaseUser user = new EaseUser(cc.getUserId());
                user.setEmployeeId(cc.getEmployeeId());
                user.setNickname(cc.getEmployeeName());
                mZsUser.add(user);
            }
            refreshZsView();
            for (EmployeeCc cc : workFlow.getEmployeeCc()) {
                EaseUser user = new EaseUser(cc.getUserId());
                user.setEmployeeId(cc.getEmployeeId());
                user.setNickname(cc.getEmployeeName());
                mCcUser.add(user);
            }
            refreshCcView();
        }
        // A null image list becomes empty so that the loop and the clear below can run.
        if (request.getImages() == null)
            request.setImages(new ArrayList<Image>());
        for (Image p : request.getImages()) {
            imagesList.add(p.clone());
        }
        // After copying, imagesList is the working set of pictures. The request's own list is
        // emptied, and collectToModel rebuilds it from imagesList before every save.
        request.getImages().clear();
        Log.i("拍照", "loadModelToView 开始加载照片" + String.valueOf(imagesList.size()));
        initImage();
        send.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up the local draft of doc type "11" for the logged-in employee off the UI thread. The
     * Note it finds is kept in note, so later draft writes update that record and a successful
     * send deletes it.
     */
    private void getLocalInfo() {
        new AsyncTask<Void, Void, Note>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (dialog == null) {
                    dialog = new XProgressDialog(WeekAddActivity.this);
                    dialog.setMessage(getResources().getString(R.string.waiting));
                }
                dialog.show();
            }

            @Override
            protected Note doInBackground(Void... params) {
                if (dao == null)
                    dao = new OADao(opcApplication);
                return dao.findNoteByType("11", UssContext.getInstance(opcApplication).getEmployeeId());
            }

            @Override
            protected void onPostExecute(Note r) {
                super.onPostExecute(r);
                note = r;
                // With no draft, initImage still runs so the empty image area gets set up.
                if (note == null) {
                    if (!isFinishing()) {
                        if (dialog.isShowing())
                            dialog.dismiss();
                    }
                    initImage();
                    return;
                } else
                    request = note.getNoteSave();
                if (request != null) {
                    Log.i("拍照", "缓存加载完成  loadModelToView");
                    loadModelToView();
                }
                if (!isFinishing()) {
                    if (dialog.isShowing())
                        dialog.dismiss();
                }
            }
        }.execute();
    }

    private void saveInfo() {
        new FillDataAsyn("commit").execute();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Finishing first leads to onPause, which keeps the current text as a draft before the
            // report list for doc type "11" opens.
            case R.id.top_find_layout://查看记录列表
                finish();
                Intent listIntent = new Intent(this, NoteListActivity.class);
                listIntent.putExtra("docType", "11");
                startActivity(listIntent);
                overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                break;
            case R.id.office_note_left_date://左切换日期
                toLeftWeek();
                break;
            case R.id.office_note_right_date://右切换日期
                toRightWeek();
                break;
            case R.id.office_note_add_date://选择日期

                showDialog(1);
                break;
            case R.id.top_one_button_ok://发送
                // A send needs non-blank report text and at least one receiver; the toast names
                // the missing field.
                if (info.getText().toString().trim().equals("")) {
                    showToast(String.format(getResources().getString(R.string.not_null), getResources().getString(R.string.oa_day_report_today_hint)));
                    return;
                }
                if (mZsUser == null || mZsUser.size() == 0) {
                    showToast(String.format(getResources().getString(R.string.not_null), getResources().getString(R.string.oa_report_to)));
                    return;
                }
                // The flag blocks a second submit while one is in flight. save's onSuccess and
                // onFail clear it.
                if (isRequesting) return;
                isRequesting = true;
                saveInfo();
                break;
        }
    }


    //获取汇报信息
    private void getInfo() {
        // Asks FindAll for the first page of one record for this employee, using the label text as
        // preDate.
        FindNoteListRequest r = new FindNoteListRequest();
        r.setServerName("workrepserver");
        r.setEmployeeId(UssContext.getInstance(opcApplication).getEmployeeId());
        r.setPreDate(date.getText().toString());
        r.setPageSize("1");
        r.setPageIndex("1");
        r.setMethodName("FindAll");


        AsyncTask<Void, Void, FindNoteListResponse> task = new AsyncTask<Void, Void, FindNoteListResponse>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (dialog == null) {
                    dialog = new XProgressDialog(WeekAddActivity.this);
                    dialog.setMessage(getResources().getString(R.string.waiting));
                }
                dialog.show();
                info.setText("");
            }

            @Override
            protected FindNoteListResponse doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(FindNoteListResponse response) {
                super.onPostExecute(response);
                if (dialog.isShowing()) dialog.dismiss();
                if (response == null) return;

                ArrayList<Note> list = response.getResult();
                if (list == null || list.size() <= 0)
                    info.setSelection(0);
            }
        };
        task.execute();
    }

    /**
     * Fills the shared request from the form, creating it on first use. It runs on FillDataAsyn's
     * background thread for both commit and draft saves.
     */
    private void collectToModel() {
        if (request == null)
            request = new SaveNoteRequest();

        request.setServerName("workrepserver");
        // Location fields are filled only when the application has a current location; otherwise
        // any values already in the request stay.
        if (OPCApplication.getInstance().currentLocation != null) {
            CurrentLocation cl = OPCApplication.getInstance().currentLocation;
            request.setAddress(cl.getAddress());
            request.setCity(cl.getCity());
            request.setCounty(cl.getCountry());
            request.setProvince(cl.getProvince());
            request.setlAT(cl.getLatitudeStr());
            request.setlON(cl.getLongitudeStr());
        }
        request.setInfo(info.getText().toString());
        request.setNextPlan(nextPlan.getText().toString());
        request.setDocDate(cDate);
        request.setId(workRepId);
        request.setTaskId(dynamicId);
        request.setMethodName("Save");
        request.setTypecode("11");

        // The workflow is rebuilt on each call from mCcUser and mZsUser, so users removed in the
        // pickers are dropped here. Both notify flags are set to "1".
        WorkFlow workFlow = new WorkFlow();
        workFlow.setIsMsgRcv("1");
        workFlow.setIsMsgCc("1");
        //抄送人员的选择
        List<EmployeeCc> employeeCcs = new ArrayList<>();
        for (EaseUser user : mCcUser) {
            employeeCcs.add(new EmployeeCc(user.getUsername(), user.getEmployeeId(), user.getNick()));
        }
        workFlow.setEmployeeCc(employeeCcs);
        //转送人员选择
        List<EmployeeCc> RcvList = new ArrayList<>();
        for (EaseUser user : mZsUser) {
            RcvList.add(new EmployeeCc(user.getUsername(), user.getEmployeeId(), user.getNick()));
        }
        workFlow.setRcvList(RcvList);
        request.setWorkflow(workFlow);
        // Images are put back in through clone() from imagesList, the list that loadModelToView
        // and the image area work with.
        List<Image> images = new ArrayList<>();
        for (Image img : imagesList) {
            images.add(img.clone());
        }
        request.setImages(images);
        Log.i("拍照", "数据搜集 " + String.valueOf(request.getImages().size()));


    }

    /**
     * Only paths that do not start with "http" are treated as local files and encoded; images that
     * came from the server keep just their URL. This runs only for commit, so drafts store paths
     * rather than encoded data.
     */
    private void collectModelPhoto() {//本地图片转为base64
        for (Image img : request.getImages()) {
            if (!img.getUrl().startsWith("http")) {
                img.setPhoto(ImageUtil.toBase64(img.getUrl()));
            }
        }
    }

    /**
     * Posts the filled request. On success isCommit is set before finish, so the onPause that
     * follows skips the draft save, and the draft row and the stored "dynamicId" preference are
     * cleared on a worker thread. On failure the flag and dialog are reset so the user can send
     * again.
     */
    private void save() {
        RestService.with(this).
                newCall(request).
                showProgressDialog(true).
                execute(SaveResponse.class, new RestService.OnSyncListener<SaveResponse>() {
                    @Override
                    public void onSuccess(SaveResponse result) {
                        isRequesting = false;
                        WeekAddActivity.this.isCommit = true;
                        if (WeekAddActivity.this.note != null)
                            new Thread() {
                                @Override
                                public void run() {
                                    dao.delete(note);
                                    opcApplication.getSharedPreferences("loginvalue", Activity.MODE_PRIVATE).edit().putString("dynamicId", "").commit();
                                }
                            }.start();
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
     * Writes the current request into the existing draft Note on a worker thread. When
     * getLocalInfo found no draft, note is null and nothing is written.
     */
    private void saveLocal() {
        new AsyncTask<Void, Image, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                Log.i("拍照--showImage end", "开始异步缓存");
                if (note == null) return null;
                note.setInfo(request.getInfo());
                note.setDocType("11");
                note.setNoteSave(request);
                Log.i("拍照--showImage end", "开始写入草稿");
                dao.saveOrUpdate(note);
                Log.i("拍照-写入草稿", "写入草稿完成 " + String.valueOf(imagesList.size()));
                return null;
            }
        }.execute();
    }

    /**
     * Each pause of an uncommitted report records dynamicId in the "loginvalue" preferences and
     * starts a draft save.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!isCommit) {
            opcApplication.getSharedPreferences("loginvalue", Activity.MODE_PRIVATE).edit().putString("dynamicId", dynamicId).commit();
            new FillDataAsyn("save").execute();
        }
    }

    /**
     * Collects the form into request off the UI thread, then acts on it: "commit" encodes local
     * images and sends, while any other savetype, here "save", keeps or drops the draft.
     */
    private class FillDataAsyn extends AsyncTask<Void, Void, SaveNoteRequest> {
        String savetype;

        FillDataAsyn(String savetype) {
            this.savetype = savetype;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The waiting dialog appears only for a send; draft saves on pause run without it.
            if (dialog != null && !dialog.isShowing() && savetype.equals("commit"))
                dialog.show();
        }

        @Override
        protected SaveNoteRequest doInBackground(Void... params) {
            collectToModel();
            if (savetype.equals("commit"))
                collectModelPhoto();
            return request;
        }

        @Override
        protected void onPostExecute(SaveNoteRequest r) {
            super.onPostExecute(r);
            if (savetype.equals("commit"))
                save();
            else {
                String info = WeekAddActivity.this.info.getText().toString();
                String nextPlan = WeekAddActivity.this.nextPlan.getText().toString();
                // An empty form with no images deletes the existing draft instead of storing it;
                // if there is no draft, there is nothing to delete.
                if (info.trim().equals("")
                        && nextPlan.trim().equals("")
                        && request.getImages().size() == 0) {
                    if (note == null) return;
                    new Thread() {
                        @Override
                        public void run() {
                            note.setDocType("11");
                            dao.delete(note);
                        }
                    }.start();
                } else
                    saveLocal();
            }
        }
    }
}
