/*
 * Edits and sends a work report with type code "10": the date, content, next plan, one report-to
 * user, copy-to users and images. initData either loads an existing report from the server by task
 * id (getData) or restores a local draft for the current employee (getLocalInfo); both routes fill
 * the views through loadModelToView. Sending validates the input, then FillDataAsyn("commit") runs
 * collectToModel, collectModelPhoto and save. Leaving the screen without a successful send runs
 * FillDataAsyn("save"), which writes or deletes the draft. The model in request, the draft in note
 * and the user and image lists are shared with the base activity.
 */
package com.dortalio.manage.oa.workrep;

import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.widget.DatePicker;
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
import com.dortalio.util.ImageUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * 日志
 */
public class NoteAddActivity extends BaseActivityForSend {

    // 时间选择对话框
    MyDatePickerDialog myDatePickerDialog;
    // 年月日
    int year;
    /**
     * Holds a 1-based month, because initData adds 1 to Calendar.MONTH; onCreateDialog subtracts 1
     * again before passing it to the picker.
     */
    int month;
    int day;
    TextView date;// 日期
    EditText info;// 内容
    EditText nextPlan;// 计划
    /**
     * Set from the "Date" intent extra and kept across instance-state saves under the same "Date"
     * key.
     */
    String cDate;// 当前日期

    String noteId; // 日志id
    /**
     * Guards against a second submit: set just before saveInfo and cleared in both save callbacks.
     */
    boolean isRequesting = false;
    FrameLayout findLayout;
    RelativeLayout zsRelativeLayout;
    RelativeLayout csRelativeLayout;
    Contracts leader;
    /**
     * Task id of the report. When it is null on entry, the screen starts a new report, and this
     * gets a random UUID.
     */
    String dynamicId;
    /**
     * Report id sent as the request id, so saving again updates the same report.
     */
    String workRepId;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same "Date" key that onRestoreInstanceState and onCreate read back.
        outState.putString("Date", cDate);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    // 读取bundle中的数据
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        cDate = savedInstanceState.getString("Date");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Restores the date before super.onCreate runs, so it is already set when setup starts
        // from there.
        if (savedInstanceState != null) {
            cDate = savedInstanceState.getString("Date");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findView() {

        setContentView(R.layout.oa_workrep_note_edit_page1);

        date = (TextView) findViewById(R.id.office_note_add_date);
        send = (Button) findViewById(R.id.top_one_button_ok);
        addImage = (ImageView) findViewById(R.id.office_note_add_image_add);
        linearLayout2 = (LinearLayout) findViewById(R.id.office_note_add_image_LinearLayout2);
        image_LinearLayout = (LinearLayout) findViewById(R.id.office_note_add_image_LinearLayout);
        zsRelativeLayout = (RelativeLayout) findViewById(R.id.scsend_zend_zsRelativeLayout);
        csRelativeLayout = (RelativeLayout) findViewById(R.id.scsend_zend_csRelativeLayout);
        info = (EditText) findViewById(R.id.office_note_add_info);
        nextPlan = (EditText) findViewById(R.id.office_note_add_next);
        findLayout = (FrameLayout) findViewById(R.id.top_find_layout);

        // Both user lists scroll horizontally, and each has its own UserViewAdapter.
        mZsView = (RecyclerView) findViewById(R.id.zs_list);
        LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(OPCApplication.getInstance());
        mLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        mZsView.setLayoutManager(mLayoutManager1);
        ((SimpleItemAnimator) mZsView.getItemAnimator()).setSupportsChangeAnimations(false);
        mZsAdapter = new UserViewAdapter(this);
        mZsView.setAdapter(mZsAdapter);

        mCcView = (RecyclerView) findViewById(R.id.cc_list);
        LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(OPCApplication.getInstance());
        mLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        mCcView.setLayoutManager(mLayoutManager2);
        ((SimpleItemAnimator) mCcView.getItemAnimator()).setSupportsChangeAnimations(false);
        mCcAdapter = new UserViewAdapter(this);
        mCcView.setAdapter(mCcAdapter);

        // Runs only after both adapters and all views are assigned.
        super.findView();

        mZsAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 101 opens a single-choice picker seeded with the current report-to
                // users. It is kept apart from the copy-to picker, which uses 102 and multiple
                // choice. The header row below starts the same picker.
                UserSelector.create().single().origin(mZsUser).start(NoteAddActivity.this, 101);
            }
        });

        mCcAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSelector.create().multi().origin(mCcUser).start(NoteAddActivity.this, 102);
            }
        });

        zsRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSelector.create().single().origin(mZsUser).start(NoteAddActivity.this, 101);
            }
        });

        csRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSelector.create().multi().origin(mCcUser).start(NoteAddActivity.this, 102);
            }
        });
    }

    @Override
    public void setListenner() {
        // This activity is the click handler for these views, and onClick routes each click by
        // view id.
        date.setOnClickListener(this);
        addImage.setOnClickListener(this);
        send.setOnClickListener(this);
        findLayout.setOnClickListener(this);
        super.setListenner();
    }

    @Override
    public void initData() {
        super.initData();

        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March returns 2 and month becomes 3.
        int cMonth = c.get(Calendar.MONTH);
        day = c.get(Calendar.DATE);
        month = cMonth + 1;
        // 取出传入的日期和动态id
        Intent intent = this.getIntent();
        if (intent != null) {
            // The extra is shown as it is. When it is null or empty, the fallback below replaces
            // it.
            cDate = intent.getStringExtra("Date"); // 得到当前日志日期
            date.setText(cDate);
            dynamicId = intent.getStringExtra("DynamicId");
        }
        if (cDate == null || cDate.equals("")) {
            // Fallback text built from today's fields with no zero padding, so single-digit months
            // and days stay one digit.
            date.setText(year + "-" + month + "-" + day);
        }

        // No task id means a new report: fresh ids are made here, and loadModelToView replaces
        // them if a draft is found.
        if (dynamicId == null) {
            workRepId = UUID.randomUUID().toString();
            dynamicId = UUID.randomUUID().toString();

            isCallBack = true;
            // 未发送的草稿接着编辑
            getLocalInfo();
        } else {
            // Hides send while the server copy loads, so a half-filled form cannot be sent.
            // onSuccess shows it again.
            send.setVisibility(View.GONE);
            getData();
        }
    }

    private void getData() {
        // Asks workrepserver's FindByTask for the report that belongs to this task id.
        FindByIdRequest req = new FindByIdRequest();

        req.setId(dynamicId);
        req.setMethodName("FindByTask");
        req.setServerName("workrepserver");

        RestService.with(this).newCall(req).showProgressDialog(true)
            .execute(FindByTaskRes.class, new RestService.OnSyncListener<FindByTaskRes>() {
                @Override
                public void onSuccess(FindByTaskRes res) {
                    // The loaded model becomes the shared request, which collectToModel later
                    // reuses and updates.
                    request = res.getResult();
                    if (request != null && request.getImages() != null) {
                        for (Image item : request.getImages()) {
                            // Prefixes each image URL with a fixed host so it starts with "http".
                            // collectModelPhoto uses that prefix to skip re-encoding images that
                            // came from the server.
                            item.setUrl("http://images.example" + item.getUrl());
                        }
                    }
                    if (request != null) {
                        loadModelToView();
                    }
                    if (!NoteAddActivity.this.isFinishing() && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    // Send is shown again even when the result is null.
                    send.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFail(FindByTaskRes res) {

                }
            });
    }

    /**
     * 将缓存或者接口返回的实体映射到ui空间中
     */
    private void loadModelToView() {
        // Takes both ids from the model, so the next save updates this report and not a new one.
        workRepId = request.getId();
        dynamicId = request.getTaskId();

        info.setText(request.getInfo());
        nextPlan.setText(request.getNextPlan());
        date.setText(request.getDocDate());

        dynamicId = request.getTaskId();

        WorkFlow flow = request.getWorkflow();
        if (flow != null) {
            List<EmployeeCc> zsList = flow.getRcvList();
            // Each EmployeeCc becomes an EaseUser keyed by its user id. collectToModel turns them
            // back into EmployeeCc with getUsername, getEmployeeId and getNick. New users are
            // appended to any already in the list.
            for (EmployeeCc ccItem : zsList) {
                EaseUser user = new EaseUser(ccItem.getUserId());
                user.setEmployeeId(ccItem.getEmployeeId());
                user.setNickname(ccItem.getEmployeeName());
                mZsUser.add(user);
            }
            refreshZsView();

            List<EmployeeCc> list = flow.getEmployeeCc();
            for (EmployeeCc ccItem : list) {
                EaseUser user = new EaseUser(ccItem.getUserId());
                user.setEmployeeId(ccItem.getEmployeeId());
                user.setNickname(ccItem.getEmployeeName());
                mCcUser.add(user);

            }
            refreshCcView();
        }

        // Replaces a null image list with an empty one so the loop below can run.
        if (request.getImages() == null) {
            request.setImages(new ArrayList<Image>());
        }
        // Copies the model's images into imagesList and then empties the model. For example, 3
        // stored images become 3 entries in imagesList and 0 in request until collectToModel
        // rebuilds the list from imagesList.
        for (Image item : request.getImages()) {
            imagesList.add(item.clone());
        }
        request.getImages().clear();
        Log.i("拍照", "loadModelToView 开始加载照片" + String.valueOf(imagesList.size()));
        initImage();

        send.setVisibility(View.VISIBLE);
    }

    private void getLocalInfo() {
        // Looks up the draft off the main thread while a progress dialog shows.
        AsyncTask<Void, Void, Note> task = new AsyncTask<Void, Void, Note>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // The dialog is created once, lazily, and shared with the other tasks in this
                // class.
                if (dialog == null) {
                    dialog = new XProgressDialog(NoteAddActivity.this);
                    dialog.setMessage(getResources().getString(R.string.waiting));
                }
                dialog.show();

            }

            @Override
            protected Note doInBackground(Void... params) {

                if (dao == null)
                    dao = new OADao(opcApplication);
                // Looks up the draft with doc type "10" for the logged-in employee, the same type
                // that saveLocal writes.
                return dao.findNoteByType("10",
                    UssContext.getInstance(NoteAddActivity.this.opcApplication).getEmployeeId());
            }

            @Override
            protected void onPostExecute(Note result) {
                super.onPostExecute(result);

                note = result;
                // No draft found: the fresh ids from initData stay, and the image area starts
                // empty.
                if (note == null) {
                    if (!NoteAddActivity.this.isFinishing() && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    initImage();
                    return;
                } else {
                    // Rebuilds the report-to contact from the draft's stored id and name.
                    if (note.getZsrId() != null) {
                        leader = new Contracts();
                        leader.setId(note.getZsrId());
                        leader.setName(note.getZsrName());
                    }
                }
                // The draft's stored request becomes the model, so its ids, text, users and images
                // are restored.
                request = note.getNoteSave();
                if (request != null) {
                    Log.i("拍照", "缓存加载完成  loadModelToView");
                    loadModelToView();
                }
                if (!NoteAddActivity.this.isFinishing() && dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        };

        task.execute();
    }

    private void saveInfo() {
        new FillDataAsyn("commit").execute();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        // 日期
        if (viewId == R.id.office_note_add_date) {
            // showDialog(1) leads to onCreateDialog, which ignores the id.
            showDialog(1);
        } else if (viewId == R.id.top_one_button_ok) {// 发送
            String infoText = info.getText().toString();
            // Blank content stops the send and shows a not-empty message with the content hint as
            // its subject.
            if (infoText.trim().equals("")) {
                showToast(String.format(getResources().getString(R.string.not_null),  getResources().getString(R.string.oa_day_report_today_hint)));
                return;
            }
            // At least one report-to user is required.
            if (mZsUser == null || mZsUser.size() == 0) {
                showToast(String.format(getResources().getString(R.string.not_null),  getResources().getString(R.string.oa_report_to)));
                return;
            }
            // Blocks a second submit while one is in flight; the save handlers clear the flag.
            if (isRequesting)
                return;
            isRequesting = true;

            saveInfo();
        }else if(viewId == R.id.top_find_layout) {

            // Finishing first takes this screen off the back stack. Because isCommit is still
            // false, onPause saves a draft on the way out.
            finish();
            Intent intent = new Intent(this, NoteListActivity.class);
            // Opens the list filtered to type "10", the same code used when saving.
            intent.putExtra("docType","10");
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);

        }
    }

    private void getInfo() {
        FindNoteListRequest request = new FindNoteListRequest();

        request.setServerName("workrepserver");
        request.setEmployeeId(UssContext.getInstance(this.opcApplication).getEmployeeId());
        request.setPreDate(date.getText().toString());
        request.setPageSize("1");
        request.setPageIndex("1");
        request.setMethodName("FindAll");

        AsyncTask<Void, Void, FindNoteListResponse> task = new AsyncTask<Void, Void, FindNoteListResponse>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (dialog == null) {
                    dialog = new XProgressDialog(NoteAddActivity.this);
                    dialog.setMessage(getResources().getString(R.string.waiting));
                }
                dialog.show();
                // Choosing a new date clears the content typed so far.
                info.setText("");
            }

            @Override
            protected FindNoteListResponse doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(FindNoteListResponse result) {
                super.onPostExecute(result);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (result == null)
                    return;

                ArrayList<Note> list = result.getResult();

                if (list == null || list.size() <= 0) {
                    info.setSelection(0);
                }
            }
        };

        task.execute();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Android caches the dialog that showDialog creates, so this factory runs only the first
        // time. The picker opens on today's date, and month - 1 converts back to zero-based.
        myDatePickerDialog = new MyDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Adds 1 to the zero-based monthOfYear, so the text matches the format initData
                // uses.
                date.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);

                noteId = null;
                getInfo();
            }
        }, year, month - 1, day);

        return myDatePickerDialog;
    }

    private void collectToModel() {
        // Reuses the model loaded from the server or a draft, and creates a new one only for a
        // brand-new report.
        if (request == null)
            request = new SaveNoteRequest();

        request.setServerName("workrepserver");
        // Location fields are written only when a current location is known. Otherwise any values
        // already in the model stay.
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
        request.setNextPlan(nextPlan.getText().toString());
        request.setDocDate(date.getText().toString());
        request.setId(workRepId);

        request.setTaskId(dynamicId);
        request.setMethodName("Save");
        // Type "10" matches the doc type used for drafts and for the list screen.
        request.setTypecode("10");

        // The workflow is rebuilt from the current selections each time, replacing whatever was
        // loaded, and sets both notification flags to "1".
        WorkFlow flow = new WorkFlow();
        flow.setIsMsgRcv("1");
        flow.setIsMsgCc("1");
        List<EmployeeCc> ccList = new ArrayList<EmployeeCc>();
        for (EaseUser cc : mCcUser) {
            ccList.add(new EmployeeCc(cc.getUsername(), cc.getEmployeeId(), cc.getNick()));
        }
        flow.setEmployeeCc(ccList);

        List<EmployeeCc> zsList = new ArrayList<EmployeeCc>();
        for (EaseUser zs : mZsUser) {
            zsList.add(new EmployeeCc(zs.getUsername(), zs.getEmployeeId(), zs.getNick()));
        }
        flow.setRcvList(zsList);
        request.setWorkflow(flow);

        // Clones the images so the request does not share Image objects with imagesList.
        List<Image> images = new ArrayList<Image>();
        for (Image item : imagesList) {
            images.add(item.clone());
        }
        request.setImages(images);
        Log.i("拍照", "数据搜集 " + String.valueOf(request.getImages().size()));
    }

    private void collectModelPhoto() {
        // Only local files, whose path does not start with "http", are read and Base64-encoded
        // into photo. This runs only for a commit, so drafts store file paths only.
        for (Image i : request.getImages()) {
            if (!i.getUrl().startsWith("http")) {
                i.setPhoto(ImageUtil.toBase64(i.getUrl()));
            }
        }
    }

    private void save() {
        // 加入菊花
        RestService.with(this).newCall(request).showProgressDialog(true)
            .execute(SaveResponse.class, new RestService.OnSyncListener<SaveResponse>() {
                @Override
                public void onSuccess(SaveResponse res) {
                    // Sets isCommit before finish, so the onPause that follows does not write the
                    // just-sent report back as a draft.
                    isRequesting = false;
                    isCommit = true;
                    // 删除本地数据
                    if (note != null) {
                        // Deletes the draft and blanks the stored "dynamicId" on a background
                        // thread.
                        new Thread() {
                            public void run() {
                                dao.delete(note);
                                opcApplication.getSharedPreferences("loginvalue", Context.MODE_PRIVATE)
                                    .edit().putString("dynamicId", "").commit();
                            };
                        }.start();
                    }
                    NoteAddActivity.this.finish();
                }

                @Override
                public void onFail(SaveResponse res) {
                    // Clearing the flag lets the user press send again after a failure.
                    isRequesting = false;
                    if (dialog != null)
                        dialog.dismiss();
                }
            });
    }

    private void saveLocal() {
        AsyncTask<Void, Image, Void> task = new AsyncTask<Void, Image, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                Log.i("拍照--showImage end", "开始异步缓存");
                // With no draft object there is nothing to update, so nothing is written.
                if (note == null)
                    return null;
                note.setInfo(request.getInfo());
                note.setDocType("10");
                // Stores the whole request, including image paths, so getLocalInfo can restore it
                // later.
                note.setNoteSave(request);
                Log.i("拍照--showImage end", "开始写入草稿");
                dao.saveOrUpdate(note);
                Log.i("拍照-写入草稿", "写入草稿完成 " + String.valueOf(imagesList.size()));
                return null;
            }
        };
        task.execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 如果不是正常提交，则触发保存逻辑
        if (!isCommit) {
            /**
             * 每次退出保存的时候，将dynamicId保存到手机记忆中(任务本)
             */
            opcApplication.getSharedPreferences("loginvalue", Context.MODE_PRIVATE).edit()
                .putString("dynamicId", dynamicId).commit();
            // Runs only when the report was not sent. The task id is first stored in the
            // "loginvalue" preferences, then the form is collected and saved as a draft.
            this.new FillDataAsyn("save").execute();
        }
    }

    /**
     * savetype "commit" collects, encodes photos and sends. Any other value collects and then
     * writes or deletes the local draft.
     */
    private class FillDataAsyn extends AsyncTask<Void, Void, SaveNoteRequest> {
        String savetype;

        FillDataAsyn(String savetype) {
            this.savetype = savetype;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // 提交时显示进度对话框

            if (dialog != null && !dialog.isShowing() && savetype.equals("commit")) {
                dialog.show();
            }
        }

        @Override
        protected SaveNoteRequest doInBackground(Void... params) {
            // 搜集数据
            collectToModel();
            // Encoding happens in the background step because Base64 conversion reads image files.
            if (savetype.equals("commit")) {
                collectModelPhoto();
            }
            return request;
        }

        @Override
        protected void onPostExecute(SaveNoteRequest result) {
            super.onPostExecute(result);
            if (savetype.equals("commit")) {
                save();
            } else {
                String info1 = info.getText().toString();
                String info2 = nextPlan.getText().toString();
                // 如果输入的内容为空, 删除草稿
                if (info1.trim().equals("") && info2.trim().equals("")
                    && request.getImages().size() == 0) {
                    if (note == null)
                        return;
                    new Thread() {
                        public void run() {
                            // Sets the type before deleting so it matches the type under which
                            // getLocalInfo looks up drafts.
                            note.setDocType("10");
                            dao.delete(note);
                        };
                    }.start();
                } else {
                    saveLocal();
                }
            }
        }
    }

    /**
     * Passes every constructor argument straight to DatePickerDialog and adds nothing else.
     */
    private class MyDatePickerDialog extends DatePickerDialog {

        public MyDatePickerDialog(Context context, DatePickerDialog.OnDateSetListener callBack, int year,
                                  int monthOfYear, int dayOfMonth) {
            super(context, callBack, year, monthOfYear, dayOfMonth);
        }

    }
}
