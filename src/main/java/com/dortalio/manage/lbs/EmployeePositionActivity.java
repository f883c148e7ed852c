/*
 * Lists employees' current track points in pages fetched from the server, with search,
 * pull-to-refresh and load-more. getData posts a FindTrack request and appends or replaces entries
 * in the shared list, then updateListView binds that list to the adapter. pageIndex counts the
 * pages loaded so far: refresh and new searches reset it to 0, which makes the next success clear
 * the list first. Tapping a row opens a single-track map, a replay button opens the replay screen,
 * and the overflow popup either passes the whole loaded list to the map view or opens the track
 * list screen.
 */
package com.dortalio.manage.lbs;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.bean.lbs.Track;
import com.dortalio.manage.R;
import com.dortalio.manage.common.BaseActivity;
import com.dortalio.manage.lbs.adapter.EmployeeListAdapter;
import com.dortalio.manage.lbs.adapter.ViewPagerEmployeeAdapter;
import com.dortalio.myview.MyViewPager;
import com.dortalio.request.FindTrackRequest;
import com.dortalio.response.FindTrackListResponse;
import com.dortalio.uss.util.RestService;
import com.dortalio.uss.widget.XListView;
import com.dortalio.uss.widget.XProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class EmployeePositionActivity extends BaseActivity implements View.OnKeyListener {

    public TextView title;

    EmployeeListAdapter adapter;

    XListView listView;
    EditText edit;
    Button search;

    XProgressDialog dialog;

    ArrayList<Track> list = new ArrayList<Track>();

    PopupWindow pop;

    /**
     * Number of pages loaded so far; getData asks for page pageIndex + 1 and the success callback
     * increments it.
     */
    int pageIndex = 0;
    String searchText;

    /**
     * Read from the intent with a default of 10; getData always requests pages of 20.
     */
    int size;
    boolean isFresh;
    boolean isChange = false;

    boolean isFirst = true;

    private MyViewPager mPager;
    private List<View> listViews;
    ImageView more;

    @Override
    public void findView() {

        setContentView(R.layout.lbs_employee_position);

        mPager = (MyViewPager) findViewById(R.id.position_vPager);

        title = (TextView) findViewById(R.id.top_one_button_title);

        listViews = new ArrayList<View>();
        View view = getLayoutInflater().inflate(R.layout.lbs_employee_position_page, null);

        listView = (XListView) view.findViewById(R.id.position_employee_listView);
        edit = (EditText) view.findViewById(R.id.position_employee_edittext);
        search = (Button) view.findViewById(R.id.position_employee_search);

        listView.setPullLoadEnable(true);

        // The adapter gets the list before the page view is added; notifyDataSetChanged further
        // down makes the pager see the single page.
        ViewPagerEmployeeAdapter mPagerAdapter = new ViewPagerEmployeeAdapter(listViews, this);
        listViews.add(view);

        mPager.setAdapter(mPagerAdapter);
        mPagerAdapter.notifyDataSetChanged();
        mPager.setCurrentItem(0, false);

        more = (ImageView) findViewById(R.id.iv_more);
        super.findView();
    }

    @Override
    public void setListenner() {
        search.setOnClickListener(this);
        edit.setOnKeyListener(this);
        more.setOnClickListener(this);

        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Resetting to page 0 makes onSuccess clear the list, so a refresh replaces rows
                // instead of adding to them.
                pageIndex = 0;
                isFresh = true;
                getData();
            }

            @Override
            public void onLoadMore() {
                // Load-more keeps pageIndex, so the next page is requested and appended.
                getData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.iv_more:
                showPopWindow(more);
                break;
            case R.id.position_employee_search:
                pageIndex = 0;
                isFresh = true;
                isFirst = true;
                getData();
                break;
            case R.id.office_gjhf:
                // The cast requires this button's tag to be a Track; its employee id, date and
                // name go to the replay screen.
                Track track = (Track) v.getTag();
                Intent intentTr = new Intent(EmployeePositionActivity.this, TrackReplyActivity.class);
                intentTr.putExtra("Id", track.getEmployeeId());
                intentTr.putExtra("DocDate", track.getDocDate());
                intentTr.putExtra("EmployName", track.getEmployeeName());
                startActivity(intentTr);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.postion_employee_item_RelativeLayout:
                // The row's tag must be an Integer position into list; its coordinates, name, date
                // and address go to the single-track screen.
                int position = (Integer) v.getTag();
                Track trac = list.get(position);
                Intent intent = new Intent(EmployeePositionActivity.this, TrackOneActivity.class);
                intent.putExtra("LAT", trac.getlAT());
                intent.putExtra("LON", trac.getlON());
                intent.putExtra("Name", trac.getEmployeeName());
                intent.putExtra("Date", trac.getDocDate());
                intent.putExtra("Address", trac.getAddress());
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            default:
                break;
        }
    }

    private void showPopWindow(View v_distance) {

        // The popup and its click handlers are built on first use and then reused on each later
        // tap.
        if (pop == null) {
            LayoutInflater inflater = LayoutInflater.from(EmployeePositionActivity.this);
            View popView = inflater.inflate(R.layout.lbs_employee_position_pop, null);
            pop = new PopupWindow(popView);
            pop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.setFocusable(true);
            // 点击外部可关闭
            pop.setOutsideTouchable(true);
            pop.update();

            // 点击空白区域可以关闭
            ColorDrawable dw = new ColorDrawable(0000000000);
            pop.setBackgroundDrawable(dw);
            pop.setOnDismissListener(new poponDismissListener());
            pop.setAnimationStyle(R.style.AnimationPreview);

            // 按位置来
            RelativeLayout layout_1 = (RelativeLayout) popView.findViewById(R.id.layout_map);
            layout_1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    pop.dismiss();

                    Bundle bundle = new Bundle();
                    // Sent under the key "list", which EmployeeMapActivity reads back in its
                    // background task.
                    bundle.putSerializable("list", list);
                    Intent intent = new Intent(EmployeePositionActivity.this, EmployeeMapActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            });

            RelativeLayout layout_2 = (RelativeLayout) popView.findViewById(R.id.layout_list);
            layout_2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    pop.dismiss();

                    Intent intent = new Intent(EmployeePositionActivity.this, TrackListActivity.class);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            });
        }

        // 显示窗口
        backgroundAlpha(0.618f);
        pop.showAsDropDown(v_distance);
    }

    @Override
    public void initData() {
        super.initData();
        size = getIntent().getIntExtra("Size", 10);
        searchText = getIntent().getStringExtra("SeartText");
        getData();
    }

    protected void updateListView() {
        // With no data, a message is shown and any existing adapter is notified so rows from a
        // cleared list disappear; onUpDate is still called on both paths.
        if (list == null || list.size() == 0) {
            showToast("未找到查岗数据");
            if (adapter != null)
                adapter.notifyDataSetChanged();
            listView.onUpDate();
            return;
        }

        // The adapter is created on the first non-empty result; after that it only receives the
        // list again and a change notice.
        if (adapter == null) {
            adapter = new EmployeeListAdapter(this, list);
            listView.setAdapter(adapter);
        } else {
            adapter.setList(list);
            adapter.notifyDataSetChanged();
        }
        listView.onUpDate();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of Enter triggers a search, so the matching key-up does not run a
        // second request.
        if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
            InputMethodManager inputManager = (InputMethodManager) v.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);

            if (inputManager.isActive()) {
                inputManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

                pageIndex = 0;
                isFresh = true;
                isFirst = true;
                getData();

            }
            // Enter is consumed even when the input method is not active, in which case no search
            // runs.
            return true;
        }

        return false;
    }

    protected void getData() {

        FindTrackRequest request = new FindTrackRequest();
        // Addition runs before string concatenation, so pageIndex 0 sends "1" and pageIndex 1
        // sends "2".
        request.setPageIndex(pageIndex + 1 + "");
        request.setPageSize("20");
        request.setIsCurrent("1");
        // The search text always comes from the edit box, trimmed, rather than from the searchText
        // field read in initData.
        request.setSearchText(edit.getText().toString().trim());
        request.setServerName("employeeserver");
        request.setMethodName("FindTrack");
        RestService.with(this).newCall(request).showProgressDialog(true)
                .execute(FindTrackListResponse.class, new RestService.OnSyncListener<FindTrackListResponse>() {
                    @Override
                    public void onSuccess(FindTrackListResponse entity) {
                        // A first-page result replaces the list; later pages are appended in
                        // order.
                        if (pageIndex == 0) {
                            list.clear();
                        }
                        list.addAll(entity.getResult());
                        pageIndex++;
                        updateListView();
                    }

                    @Override
                    public void onFail(FindTrackListResponse entity) {
                        // A failure leaves pageIndex unchanged, so the next load-more asks for the
                        // same page again.
                        listView.onUpDate();
                    }
                });
    }

}
