/*
 * Lets a user fill in, edit and submit a leave request with a start and end date and time, a leave
 * type, one recipient, any number of copied users and up to four images. When the launching intent
 * carries a "DynamicId", the record is fetched from "workrepserver" and loaded into the form;
 * otherwise fresh ids are generated. The leave-type list loads asynchronously, and both it and the
 * record load try to select the saved type, so whichever finishes second sets the spinner. Sending
 * runs FillDataAsyn("commit"): it fills the shared request from the views, Base64-encodes local
 * photos, then posts "Save". Pausing without a commit runs the same collection and writes a local
 * draft instead.
 */
package com.dortalio.manage.oa.leave;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.hyphenate.easeui.domain.EaseUser;
import com.dortalio.bean.Contracts;
import com.dortalio.bean.Image;
import com.dortalio.bean.OpcEnum;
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
import com.dortalio.myview.CustomerSpinner;
import com.dortalio.request.FindByIdRequest;
import com.dortalio.request.FindEnumRequest;
import com.dortalio.request.SaveNoteRequest;
import com.dortalio.response.FindByTaskRes;
import com.dortalio.response.FindEnumListResponse;
import com.dortalio.response.SaveResponse;
import com.dortalio.uss.UssContext;
import com.dortalio.uss.util.RestService;
import com.dortalio.uss.widget.XProgressDialog;
import com.dortalio.util.AllDate;
import com.dortalio.util.ImageUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class LeaveActivity extends BaseActivityForSend {
    EditText info;
    EditText date, time;// 请假开始时间
    EditText endDate, endTime;// 请假结束时间
    Button selectDate, selectTime;
    Button endSelectDate, endSelectTime;
    Contracts leader;
    RelativeLayout zsRelativeLayout;
    RelativeLayout csRelativeLayout;
    CustomerSpinner spinner;
    FrameLayout findLayout;
    /**
     * leaveType is the id of the chosen OpcEnum and is sent as type2Id; leaveTypeName is set
     * alongside it from the spinner.
     */
    String leaveType, leaveTypeName;
    /**
     * Starts empty and is replaced by the enum response, whose order matches the spinner adapter,
     * so a spinner position indexes this list directly.
     */
    List<OpcEnum> leaveList = new ArrayList<>();

    /**
     * month is kept 1-based for display (initData adds 1), which is why both date dialogs pass
     * month - 1 to the picker.
     */
    int year, month, day;// 请假开始时间
    /**
     * The start and end time listeners share and overwrite these two fields, so the last picked
     * time of either seeds a time picker created later.
     */
    int mHour, mMinute;

    /**
     * dynamicId is the task id and workRepId the record id; both are sent on every save and
     * replaced by the server's values when an existing record is loaded.
     */
    String dynamicId;
    String workRepId;

    @Override
    public void findView() {
        // The layout must be set before any findViewById call below, or they would all return
        // null.
        setContentView(R.layout.oa_leave_edit_page1);
        send = (Button) findViewById(R.id.top_one_button_ok);
        addImage = (ImageView) findViewById(R.id.office_note_add_image_add);
        linearLayout2 = (LinearLayout) findViewById(R.id.office_note_add_image_LinearLayout2);
        image_LinearLayout = (LinearLayout) findViewById(R.id.office_note_add_image_LinearLayout);
        info = (EditText) findViewById(R.id.office_note_add_info);
        zsRelativeLayout = (RelativeLayout) findViewById(com.dortalio.manage.R.id.scsend_zend_zsRelativeLayout);
        csRelativeLayout = (RelativeLayout) findViewById(com.dortalio.manage.R.id.scsend_zend_csRelativeLayout);
        spinner = (CustomerSpinner) findViewById(R.id.office_note_add_spinner);
        date = (EditText) findViewById(R.id.leave_showdate);
        time = (EditText) findViewById(R.id.leave_showtime);
        selectDate = (Button) findViewById(R.id.leave_pickdate);
        selectTime = (Button) findViewById(R.id.leave_picktime);

        endDate = (EditText) findViewById(R.id.leave_endshowdate);
        endTime = (EditText) findViewById(R.id.leave_endshowtime);
        endSelectDate = (Button) findViewById(R.id.leave_endpickdate);
        endSelectTime = (Button) findViewById(R.id.leave_endpicktime);

        findLayout = (FrameLayout) findViewById(R.id.top_find_layout);

        // The recipient list scrolls horizontally; with change animations off, a refreshed row is
        // redrawn in place instead of cross-fading.
        mZsView = (RecyclerView) findViewById(com.dortalio.manage.R.id.zs_list);
        LinearLayoutManager zsLayoutManager = new LinearLayoutManager(OPCApplication.getInstance());
        zsLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mZsView.setLayoutManager(zsLayoutManager);
        ((SimpleItemAnimator) mZsView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Each adapter is bound to this activity and receives its own click listener below.
        mZsAdapter = new UserViewAdapter(this);
        mZsView.setAdapter(mZsAdapter);

        mCcView = (RecyclerView) findViewById(com.dortalio.manage.R.id.cc_list);
        LinearLayoutManager ccLayoutManager = new LinearLayoutManager(OPCApplication.getInstance());
        ccLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mCcView.setLayoutManager(ccLayoutManager);
        ((SimpleItemAnimator) mCcView.getItemAnimator()).setSupportsChangeAnimations(false);
        mCcAdapter = new UserViewAdapter(this);
        mCcView.setAdapter(mCcAdapter);

        super.findView();

        // Tapping the recipient list opens a single-select user picker preloaded with mZsUser; the
        // result comes back under request code 101.
        mZsAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSelector.create()
                        .single()
                        .origin(mZsUser)
                        .start(LeaveActivity.this, 101);
            }
        });

        // The copy list uses a multi-select picker preloaded with mCcUser, returning under request
        // code 102.
        mCcAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSelector.create()
                        .multi()
                        .origin(mCcUser)
                        .start(LeaveActivity.this, 102);
            }
        });

        // The recipient header row opens the same picker as the list, so both entry points give
        // the same result.
        zsRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSelector.create()
                        .single()
                        .origin(mZsUser)
                        .start(LeaveActivity.this, 101);
            }
        });

        // Same as the copy list's listener: multi-select, request code 102.
        csRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSelector.create()
                        .multi()
                        .origin(mCcUser)
                        .start(LeaveActivity.this, 102);
            }
        });

    }

    @Override
    public void setListenner() {
        super.setListenner();
        addImage.setOnClickListener(this);
        selectDate.setOnClickListener(this);
        selectTime.setOnClickListener(this);

        endSelectDate.setOnClickListener(this);
        endSelectTime.setOnClickListener(this);

        // The date and time text fields are clickable too; onClick maps each one to the same
        // dialog as its button.
        date.setOnClickListener(this);
        time.setOnClickListener(this);
        endDate.setOnClickListener(this);
        endTime.setOnClickListener(this);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                // pos indexes leaveList because the adapter was built on that same list; it runs
                // both on user choice and on setSelection.
                leaveType = leaveList.get(pos).getId();
                leaveTypeName = leaveList.get(pos).getName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        send.setOnClickListener(this);
        findLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        Log.i("拍照-请假申请", "请假申请");
        Intent intent = getIntent();
        if (intent != null) {
            // A "DynamicId" extra switches the screen to editing an existing record; without it
            // the form starts blank.
            dynamicId = intent.getStringExtra("DynamicId");
        }
        // 默认取明天的日期
        Calendar calendar = Calendar.getInstance();
        // Adding one day lets Calendar roll over the month and year, so the last day of a month
        // becomes the first of the next.
        calendar.add(Calendar.DATE, 1);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is 0-based; for example, 0 becomes 1 so the field shows the usual month
        // number.
        month = month + 1;
        // The current hour and minute only seed the time pickers; the time fields themselves stay
        // empty until a time is picked.
        mHour = calendar.get(Calendar.HOUR_OF_DAY);
        mMinute = calendar.get(Calendar.MINUTE);

        date.setText(year + "-" + month + "-" + day);
        // The end date starts equal to the start date.
        endDate.setText(date.getText());

        // The enum request is asynchronous and can finish before or after getData, which is why
        // both callbacks handle spinner selection.
        getEnumList();

        if (dynamicId == null) {

            Log.i("拍照", "dynamicId==null 开始恢复草稿箱");

            // For a new record both ids are made locally and reused for every save in this
            // session.
            workRepId = UUID.randomUUID().toString();
            dynamicId = UUID.randomUUID().toString();
            isCallBack = true;
        } else {
            // Send stays hidden until the record has been fetched, so it cannot be pressed with
            // the form still unfilled.
            send.setVisibility(View.GONE);

            getData();

        }
    }

    private void getData() {
        FindByIdRequest byIdRequest = new FindByIdRequest();
        byIdRequest.setId(dynamicId);
        byIdRequest.setMethodName("FindByTask");
        byIdRequest.setServerName("workrepserver");
        RestService.with(this)
                .newCall(byIdRequest)
                .showProgressDialog(true)
                .execute(FindByTaskRes.class, new RestService.OnSyncListener<FindByTaskRes>() {
                    @Override
                    public void onSuccess(FindByTaskRes result) {

                        // The fetched record becomes the request object that collectToModel later
                        // reuses for saving.
                        request = result.getResult();

                        if (request.getImages() != null) {
                            for (Image image : request.getImages()) {
                                // Relative image paths get the image host prepended; the resulting
                                // "http" prefix is what collectModelPhoto uses to skip re-encoding
                                // them.
                                image.setUrl("http://images.host.example" + image.getUrl());
                            }
                        }

                        loadModelToView();

                        send.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onFail(FindByTaskRes result) {

                    }
                });
    }

    private void loadModelToView() {
        workRepId = request.getId();
        dynamicId = request.getTaskId();
        info.setText(request.getInfo());
        // docDate holds the date and the time joined by one space, the same form collectToModel
        // writes; a value without a space fills only the date field.
        if (request.getDocDate() != null && !request.getDocDate().equals("")) {
            String[] doc = request.getDocDate().split(" ");
            if (doc.length >= 1) {
                date.setText(doc[0]);
            }
            if (doc.length >= 2) {
                time.setText(doc[1]);
            }
        }
        // Same split as above for the end date and time.
        if (request.getDocDate2() != null && !request.getDocDate2().equals("")) {
            String[] doc = request.getDocDate2().split(" ");
            if (doc.length >= 1) {
                endDate.setText(doc[0]);
            }
            if (doc.length >= 2) {
                endTime.setText(doc[1]);
            }
        }

        leaveType = request.getType2Id();

        // If the enum list has not arrived yet, this loop does nothing and getEnumList makes the
        // selection once it loads.
        if (leaveList != null && leaveList.size() > 0) {
            if (leaveType != null) {
                for (OpcEnum oe : leaveList) {
                    if (oe.getId().equals(leaveType)) {
                        spinner.setSelection(leaveList.indexOf(oe));
                        break;
                    }
                }
            }
        }
        WorkFlow workflow = request.getWorkflow();
        if (workflow != null) {
            // Recipients and copied users from the workflow are appended to the user lists, and
            // each list view is then refreshed.
            for (EmployeeCc recipient : workflow.getRcvList()) {
                EaseUser zsContact = new EaseUser(recipient.getUserId());
                zsContact.setEmployeeId(recipient.getEmployeeId());
                zsContact.setNickname(recipient.getEmployeeName());
                mZsUser.add(zsContact);
            }
            refreshZsView();
            for (EmployeeCc cc : workflow.getEmployeeCc()) {
                EaseUser ccContact = new EaseUser(cc.getUserId());
                ccContact.setEmployeeId(cc.getEmployeeId());
                ccContact.setNickname(cc.getEmployeeName());
                mCcUser.add(ccContact);
            }
            refreshCcView();

        }


        if (request.getImages() == null) {
            request.setImages(new ArrayList<Image>());
        }

        // Images move into imagesList and the request's own list is cleared, so the request holds
        // no images until collectToModel rebuilds them.
        for (Image image : request.getImages()) {
            imagesList.add(image.clone());
        }
        request.getImages().clear();
        Log.i("拍照", "loadModelToView 开始加载照片" + String.valueOf(imagesList.size()));
        initImage();
        send.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the current employee's draft of type "04" on a background thread, with a progress
     * dialog shown meanwhile.
     */
    private void getLocalInfo() {
        new AsyncTask<Void, Void, Note>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (dialog == null) {
                    dialog = new XProgressDialog(LeaveActivity.this);
                    dialog.setMessage(getResources().getString(R.string.waiting));
                }
                dialog.show();

            }

            @Override
            protected Note doInBackground(Void... params) {
                // The DAO is created on first use and kept for the later draft writes and deletes.
                if (dao == null)
                    dao = new OADao(opcApplication);
                return dao.findNoteByType("04", UssContext.getInstance(opcApplication).getEmployeeId());
            }

            @Override
            protected void onPostExecute(Note note) {
                super.onPostExecute(note);
                LeaveActivity.this.note = note;
                // With no draft, only the image area is set up and the form keeps its defaults.
                if (LeaveActivity.this.note == null) {
                    if (!isFinishing() && dialog.isShowing())
                        dialog.dismiss();
                    initImage();
                    return;
                }
                // The draft's stored request replaces the current one and is loaded into the views
                // like a server record.
                request = LeaveActivity.this.note.getNoteSave();
                if (request != null) {
                    Log.i("拍照", "缓存加载完成  loadModelToView");
                    loadModelToView();
                }
                if (!isFinishing() && dialog.isShowing())
                    dialog.dismiss();
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.top_one_button_ok:
                // At least one recipient is required before anything is sent.
                if (mZsUser == null || mZsUser.size() == 0) {
                    showToast(String.format(getResources().getString(R.string.not_null), getResources().getString(R.string.oa_leave_to)));
                    return;
                }
                // Start and end are joined as "date time", the same way collectToModel stores
                // them; a comparison result of "0" blocks sending with the begin-before-end
                // message.
                if ("0".equals(AllDate.compare_date_ymd(date.getText().toString() + " " + time.getText().toString(), endDate.getText().toString() + " " + endTime.getText().toString()))) {
                    showToast(getResources().getString(R.string.oa_begin_less_end));
                    return;
                }
                saveInfo();
                break;
            case R.id.leave_pickdate:
            case R.id.leave_showdate:
                showDialog(DATE_DIALOG_ID);
                break;
            case R.id.leave_picktime:
            case R.id.leave_showtime:
                showDialog(TIME_DIALOG_ID);
                break;
            case R.id.leave_endpickdate:
            case R.id.leave_endshowdate:
                showDialog(END_DATE_DIALOG_ID);
                break;
            case R.id.leave_endpicktime:
            case R.id.leave_endshowtime:
                showDialog(END_TIME_DIALOG_ID);
                break;
            case R.id.office_note_add_image_add:
                // Images are capped at four; at the cap, a message is shown instead of the picker
                // dialog.
                if (imageCount == 4) {
                    showToast("不能超过4张图片");
                } else {
                    createDialog();
                }
                break;
            case R.id.top_find_layout:
                // This screen finishes before the note list for type "04" opens; its onPause still
                // runs, so an uncommitted form is saved as a draft.
                finish();
                intent = new Intent(this, NoteListActivity.class);
                intent.putExtra("docType", "04");
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;

            default:
                break;
        }

    }

    private void saveInfo() {
        // The "commit" type makes the task encode photos and post to the server instead of writing
        // a draft.
        new FillDataAsyn("commit").execute();
    }

    private void collectToModel() {
        // A loaded or draft request is reused, so fields not set below keep their earlier values.
        if (request == null) {
            request = new SaveNoteRequest();
        }

        request.setServerName("workrepserver");
        // Location fields are filled only when a current location exists; otherwise a reused
        // request keeps whatever values it had.
        if (OPCApplication.getInstance().currentLocation != null) {
            CurrentLocation currentLocation = OPCApplication.getInstance().currentLocation;
            request.setAddress(currentLocation.getAddress());
            request.setCity(currentLocation.getCity());
            request.setCounty(currentLocation.getCountry());
            request.setProvince(currentLocation.getProvince());
            request.setlAT(currentLocation.getLatitudeStr());
            request.setlON(currentLocation.getLongitudeStr());
        }

        // Written as "date time" with one space, which is exactly what loadModelToView splits
        // apart.
        request.setDocDate2(endDate.getText().toString() + " " + endTime.getText().toString());
        request.setDocDate(date.getText().toString() + " " + time.getText().toString());
        request.setType2Id(leaveType);

        request.setInfo(info.getText().toString());
        request.setId(workRepId);
        request.setTaskId(dynamicId);
        request.setMethodName("Save");
        // "04" is the type code also used for drafts and the note list.
        request.setTypecode("04");

        WorkFlow workflow = new WorkFlow();
        workflow.setIsMsgRcv("1");
        workflow.setIsMsgCc("1");
        List<EmployeeCc> ccList = new ArrayList<>();
        // The copy and recipient lists are rebuilt from the current selection each time, replacing
        // any workflow that came with the loaded record.
        for (EaseUser user : mCcUser) {
            EmployeeCc cc = new EmployeeCc(user.getUsername(), user.getEmployeeId(), user.getNick());
            ccList.add(cc);
        }
        workflow.setEmployeeCc(ccList);

        List<EmployeeCc> recipientList = new ArrayList<>();
        for (EaseUser user : mZsUser) {
            EmployeeCc recipient = new EmployeeCc(user.getUsername(), user.getEmployeeId(), user.getNick());
            recipientList.add(recipient);
        }
        workflow.setRcvList(recipientList);
        request.setWorkflow(workflow);


        // The request gets clone() results of imagesList, so the photo data set in
        // collectModelPhoto goes on the request's entries.
        List<Image> newImages = new ArrayList<>();
        for (Image image : imagesList) {
            newImages.add(image.clone());
        }

        request.setImages(newImages);
        Log.i("拍照", "数据搜集 " + String.valueOf(request.getImages().size()));

    }

    private void collectModelPhoto() {
        for (Image image : request.getImages()) {
            // Only entries whose URL does not start with "http" are read and encoded. A server
            // image whose URL was prefixed in getData keeps its URL with no photo; a local file
            // path gets its Base64 content.
            if (!image.getUrl().startsWith("http")) {
                image.setPhoto(ImageUtil.toBase64(image.getUrl()));
            }
        }
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    public void getEnumList() {
        FindEnumRequest request = new FindEnumRequest();
        request.setTypeCode("LeaveType");
        request.setMethodName("FindAll");
        request.setServerName("enumserver");
        RestService.with(this)
                .newCall(request)
                .execute(FindEnumListResponse.class, new RestService.OnSyncListener<FindEnumListResponse>() {
                    @Override
                    public void onSuccess(FindEnumListResponse result) {
                        // The response list replaces leaveList, so spinner positions and
                        // onItemSelected index this new list.
                        leaveList = result.getResult();
                        // Each getView call inflates a fresh row and shows only the enum's name.
                        ArrayAdapter<OpcEnum> adapter = new ArrayAdapter<OpcEnum>(opcApplication, R.layout.opc_spinner_item_bg, leaveList) {
                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {

                                final OpcEnum oe = leaveList.get(position);

                                final View v = getLayoutInflater().inflate(R.layout.opc_spinner_item_bg, null);
                                TextView rxName = (TextView) v.findViewById(R.id.opc_spinner_item_bg_name);
                                rxName.setText(oe.getName());

                                return v;
                            }
                        };
                        // The spinner also gets the plain names in the same order as the adapter.
                        spinner.setList(getDatas(leaveList));
                        spinner.setAdapter(adapter);
                        if (leaveList != null && leaveList.size() > 0) {
                            // When a record already set leaveType, the matching entry is selected;
                            // otherwise the first type becomes the default.
                            if (leaveType != null) {
                                for (OpcEnum oe : leaveList) {
                                    if (oe.getId().equals(leaveType)) {
                                        spinner.setSelection(leaveList.indexOf(oe));
                                        break;
                                    }
                                }
                            } else {
                                // Sets a type without touching the spinner, so a save made before
                                // any selection still carries a type id.
                                leaveType = leaveList.get(0).getId();
                            }
                        }
                    }

                    @Override
                    public void onFail(FindEnumListResponse result) {

                    }
                });
    }

    /**
     * Returns the names in list order, so indexes line up with leaveList.
     */
    private ArrayList<String> getDatas(List<OpcEnum> rList) {
        ArrayList<String> benList = new ArrayList<>();
        for (OpcEnum oe : rList) {
            benList.add(oe.getName());
        }
        return benList;
    }

    /**
     * Dialog ids for showDialog; onCreateDialog turns each one into its picker.
     */
    private static final int DATE_DIALOG_ID = 0;
    private static final int TIME_DIALOG_ID = 1;

    private static final int END_DATE_DIALOG_ID = 2;
    private static final int END_TIME_DIALOG_ID = 3;

    @Override
    protected Dialog onCreateDialog(int id) {
        // Managed dialogs are created once per id and then reused, so the seed values below are
        // read only the first time each dialog opens.
        if (id == DATE_DIALOG_ID)
            return new DatePickerDialog(this, mDateSetListener, year, month - 1, day);
        if (id == TIME_DIALOG_ID)
            return new TimePickerDialog(this, mTimeSetListener, mHour, mMinute, true);
        // The end date picker opens on the same stored start-date values.
        if (id == END_DATE_DIALOG_ID)
            return new DatePickerDialog(this, endDateSetListener, year, month - 1, day);
        else {
            // Any id other than the three above yields the end-time picker.
            return new TimePickerDialog(this, endTimeSetListener, mHour, mMinute, true);
        }
    }

    /**
     * 下列为弹出日期和时间对话框的时间设定监听器
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Parts are not zero-padded; month index 2 is written as 3 and day 7 as 7.
            date.setText(new StringBuilder().append(year).append("-").append(monthOfYear + 1).append("-").append(dayOfMonth));
        }
    };

    private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

        public void onTimeSet(TimePicker view, int hour, int minute) {
            // The picked start time is stored so that a time picker created later opens on it.
            mHour = hour;
            mMinute = minute;
            // Only the minute is padded: hour 9 and minute 5 give "9:05".
            time.setText(new StringBuilder().append(mHour).append(":").append(mMinute < 10 ? ("0" + mMinute) : mMinute));
        }
    };
    private DatePickerDialog.OnDateSetListener endDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            endDate.setText(new StringBuilder().append(year).append("-").append(monthOfYear + 1).append("-").append(dayOfMonth));
        }
    };

    private TimePickerDialog.OnTimeSetListener endTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

        public void onTimeSet(TimePicker view, int hour, int minute) {
            mHour = hour;
            mMinute = minute;
            endTime.setText(new StringBuilder().append(mHour).append(":").append(mMinute < 10 ? ("0" + mMinute) : mMinute));
        }
    };

    private void save() {
        RestService.with(this)
                .newCall(request)
                .showProgressDialog(true)
                .execute(SaveResponse.class, new RestService.OnSyncListener<SaveResponse>() {
                    @Override
                    public void onSuccess(SaveResponse result) {
                        // Marking the record committed stops onPause from writing it back as a
                        // draft after finish.
                        isCommit = true;
                        if (note != null) {
                            // The draft is deleted and the stored "dynamicId" preference is
                            // blanked on a worker thread, undoing what onPause stored.
                            new Thread() {
                                @Override
                                public void run() {
                                    dao.delete(note);
                                    opcApplication.getSharedPreferences("loginvalue", Context.MODE_PRIVATE)
                                            .edit()
                                            .putString("dynamicId", "")
                                            .commit();
                                }
                            }.start();
                        }

                        finish();
                    }

                    @Override
                    public void onFail(SaveResponse result) {
                        // Dismisses the progress dialog if one exists, since on failure the
                        // activity stays open.
                        if (dialog != null)
                            dialog.dismiss();
                    }
                });

    }

    private void saveLocal() {

        new AsyncTask<Void, Image, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                Log.i("拍照--showImage end", "开始异步缓存");
                // Without a draft note object, nothing is written.
                if (note == null)
                    return null;
                note.setInfo(request.getInfo());
                note.setDocType("04");
                // The whole collected request, including image paths, is stored in the draft.
                note.setNoteSave(request);
                Log.i("拍照--showImage end", "开始写入草稿");
                dao.saveOrUpdate(note);
                Log.i("拍照-写入草稿", "写入草稿完成 " + String.valueOf(imagesList.size()));
                return null;
            }
        }.execute();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Every pause before a successful commit stores the task id and saves a draft, including
        // the pause caused by finish.
        if (!isCommit) {

            // The task id goes into the "loginvalue" preferences under "dynamicId"; a successful
            // save blanks it again.
            opcApplication.getSharedPreferences("loginvalue", Context.MODE_PRIVATE)
                    .edit()
                    .putString("dynamicId", dynamicId)
                    .commit();

            new FillDataAsyn("save").execute();
        }
    }

    /**
     * Runs collection off the main thread and then either posts the request or saves a draft,
     * depending on the type string.
     */
    private class FillDataAsyn extends AsyncTask<Void, Void, SaveNoteRequest> {
        String savetype;

        /**
         * Only "commit" is treated specially; any other string follows the draft path.
         */
        FillDataAsyn(String type) {
            savetype = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog appears only for a commit, and only if one already exists and is
            // not showing.
            if (dialog != null && !dialog.isShowing() && savetype.equals("commit"))
                dialog.show();
        }

        @Override
        protected SaveNoteRequest doInBackground(Void... params) {
            // Photos are encoded only for a commit; drafts keep plain file paths.
            collectToModel();
            if (savetype.equals("commit"))
                collectModelPhoto();
            return request;
        }

        @Override
        protected void onPostExecute(SaveNoteRequest note) {
            super.onPostExecute(note);
            // Runs on the main thread after collection, so save or saveLocal always sees the fully
            // filled request.
            if (savetype.equals("commit"))
                save();
            else
                saveLocal();
        }
    }
}
