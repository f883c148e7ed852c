/*
 * Shows sign/track records from the server "FindTrack" method as a paged list. getData requests
 * pages of 20, using pageIndex as the count of pages already loaded. It appends results to
 * trackList, which the adapter displays. Pull-to-refresh, the search button and the Enter key
 * reset paging to the first page; pull-up loads the next page. When the screen is opened from
 * SignTableActivity, the date and employee come from the intent, the search bar is hidden, and the
 * employee becomes the search text.
 */
package com.dortalio.manage.lbs;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dortalio.bean.lbs.Track;
import com.dortalio.manage.R;
import com.dortalio.manage.common.BaseActivity3;
import com.dortalio.manage.lbs.adapter.CheckListAdapter;
import com.dortalio.manage.oa.DynamicBigImgActivity;
import com.dortalio.request.FindTrackRequest;
import com.dortalio.response.FindTrackListResponse;
import com.dortalio.uss.util.RestService;
import com.dortalio.uss.widget.XListView;
import com.dortalio.uss.widget.XProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class SignListActivity extends BaseActivity3 {
    //定位显示和成员列表
    XListView listView;
    EditText edit;
    Button search;
    LinearLayout linearLayout;
    XProgressDialog dialog;


    //页码、搜索
    int pageIndex = 0;
    String searchText;

    CheckListAdapter adapter;

    boolean isChange = false;
    boolean isfresh;

    /**
     * The same list object is given to the adapter, so clearing or appending to it changes what
     * the list shows after notifyDataSetChanged.
     */
    ArrayList<Track> trackList = new ArrayList<Track>();

    /**
     * Set only when launched from SignTableActivity; otherwise docDate stays null and is sent as
     * is.
     */
    String employee;
    String docDate;

    @Override
    public void findView() {
        setContentView(R.layout.lbs_sign_list);

        listView = (XListView) findViewById(R.id.office_checkonwork_listView);

        edit = (EditText) findViewById(R.id.office_checkonwork_edittext);
        search = (Button) findViewById(R.id.office_checkonwork_search);
        linearLayout = (LinearLayout) findViewById(R.id.office_checkonwork_linearLayout);

        //分页加载
        listView.setPullLoadEnable(true);

        super.findView();
    }

    @Override
    public void setListenner() {
        search.setOnClickListener(this);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                isfresh = true;
                getData();
            }

            @Override
            public void onLoadMore() {
                // Keeps the current pageIndex, so the next page is appended.
                getData();
            }
        });

        edit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_DOWN starts one search per key press rather than one
                // each for down and up. Returning false leaves the event unconsumed.
                if ((KeyEvent.KEYCODE_ENTER == keyCode) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputManager.isActive()) {
                        inputManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                        pageIndex = 0;
                        isfresh = true;
                        isFirst = true;
                        getData();
                    }
                }
                return false;
            }
        });
        super.setListenner();
    }

    boolean isFirst = true;

    protected void getData() {
        FindTrackRequest request = new FindTrackRequest();
        request.setSignType("0");
        request.setPageIndex("" + (pageIndex + 1));
        request.setPageSize("20");
        // The text is read on every call, so loading more pages uses whatever is currently in the
        // box.
        request.setSearchText(edit.getText().toString().trim());
        request.setServerName("employeeserver");
        request.setMethodName("FindTrack");
        request.setDocDate(docDate);
        RestService.with(this).newCall(request).showProgressDialog(true).execute(FindTrackListResponse.class, new RestService.OnSyncListener<FindTrackListResponse>() {
            @Override
            public void onSuccess(FindTrackListResponse response) {
                // pageIndex grows only on success, so a failed load leaves it unchanged and the
                // next load-more asks for the same page again.
                if (pageIndex == 0) {
                    trackList.clear();
                }
                trackList.addAll(response.getResult());
                pageIndex++;
                updateListView();
            }

            @Override
            public void onFail(FindTrackListResponse response) {
                // On failure the loading indicator is stopped and the list is left as it was.
                listView.onUpDate();
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // The image URL and URL list are read from tags stored on the tapped view and passed
            // to the full-size image screen.
            case R.id.sign_image:
                String path = (String) view.getTag(R.id.tag_url);
                List<String> pathList = (List<String>) view.getTag(R.id.tag_urls);
                Intent intent = new Intent(SignListActivity.this, DynamicBigImgActivity.class);
                intent.putExtra("smallUrl", path);
                intent.putStringArrayListExtra("urlLists", (ArrayList<String>) pathList);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.office_checkon_item_RelativeLayout:
                RelativeLayout relativeLayout = (RelativeLayout) view;
                // The row's tag holds its position in trackList. The bounds check ignores taps on
                // rows that no longer exist, for example after a refresh cleared the list.
                int i = (Integer) relativeLayout.getTag();
                if (i >= trackList.size()) {
                    return;
                }
                Track aid = trackList.get(i);
                Intent intent3 = new Intent(this, TrackOneActivity.class);
                intent3.putExtra("LAT", aid.getlAT());
                intent3.putExtra("LON", aid.getlON());
                intent3.putExtra("Name", aid.getEmployeeName());
                intent3.putExtra("Date", aid.getDocDate());
                intent3.putExtra("Address", aid.getAddress());
                startActivity(intent3);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.office_checkonwork_search:
                pageIndex = 0;
                isfresh = true;
                isFirst = true;
                getData();
                break;
        }

    }

    @Override
    public void initData() {
        super.initData();

        Intent intent = getIntent();
        String string = intent.getStringExtra("Activity");
        // From SignTableActivity, the employee is put into the hidden edit box, so getData's
        // search text filters by that employee.
        if (string != null && string.equals("SignTableActivity")) {
            title.setText(getResources().getString(R.string.sign_list));
            docDate = intent.getStringExtra("DocDate");
            employee = intent.getStringExtra("Employee");
            linearLayout.setVisibility(View.GONE);
            edit.setText(employee);
        } else {
            title.setText(getResources().getString(R.string.sign_list));
            linearLayout.setVisibility(View.VISIBLE);
        }
        getData();
    }

    /**
     * The first non-empty result creates the adapter and attaches it. Later results reuse the
     * adapter and refresh it.
     */
    private void updateListView() {
        // An empty result only redraws the emptied rows and ends the loading.
        if (trackList == null || trackList.size() == 0) {
            if (adapter != null)
                adapter.notifyDataSetChanged();
            listView.onUpDate();
            return;
        }
        if (adapter == null) {
            adapter = new CheckListAdapter(this, trackList);
            listView.setAdapter(adapter);
        } else {
            adapter.setList(trackList);
            adapter.notifyDataSetChanged();
        }
        listView.onUpDate();

    }

}
