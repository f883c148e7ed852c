/*
 * Shows a paged list of work items fetched from the "taskserver" service, filtered by a status
 * string (mStatus) and a document type code (typeId). Tab selection, the toolbar dialog and the
 * refresh/load-more listener each set mStatus, typeId or mPageIndex and then call getDynamicList.
 * getDynamicList builds the request from those fields and merges the returned page into mDataList.
 * The left image's visibility works as the mode flag: visible means the "TimeLine" method with
 * four status tabs, gone means "FindAll" with type tabs built from moreMenu. initMenu runs at the
 * start of findView so that moreMenu and toolbarMenu are filled before any click or menu uses
 * them.
 */
package com.dortalio.manage.oa;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dortalio.bean.Menu;
import com.dortalio.bean.blog.Dynamic;
import com.dortalio.manage.R;
import com.dortalio.manage.common.BaseActivity;
import com.dortalio.manage.common.OPCApplication;
import com.dortalio.manage.oa.adapter.DynamicRecyclerAdapter;
import com.dortalio.manage.oa.leave.LeaveActivity;
import com.dortalio.manage.oa.notice.NoticeAddActivity;
import com.dortalio.manage.oa.task.TaskActivity;
import com.dortalio.manage.oa.workrep.MonthAddActivity;
import com.dortalio.manage.oa.workrep.NoteAddActivity;
import com.dortalio.manage.oa.workrep.WeekAddActivity;
import com.dortalio.request.FindDynamicRequest;
import com.dortalio.response.FindDynamicListResponse;
import com.dortalio.uss.util.RestService;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作动态
 */
public class MessageMain extends BaseActivity {
    //工具栏
    private ImageView mToolLeftImage;
    private TextView mToolLeftText;
    private TextView mToolRightText;
    /**
     * Divider whose left margin is moved when the toolbar switches between the left and right
     * items.
     */
    private View mToolDivider;
    //选项卡
    private TabLayout mTabLayout;
    private XRecyclerView mRecyclerView;
    private DynamicRecyclerAdapter mAdapter;
    //工具栏选项
    private String[] toolbarMenu = {};
    //更多菜单集合
    private List<String> moreMenu = new ArrayList<>();
    //选中的工具栏选项
    private int toolLeftIndex = 0;
    //页码及页大小
    private int mPageIndex = 0;
    /**
     * Sent as a string with every request; mPageIndex is zero-based here and goes out as index +
     * 1.
     */
    private int mPageSize = 20;
    //信息类型
    private String mStatus = "Task";
    //分类类型
    private String typeId = "";
    //数据列表
    private List<Dynamic> mDataList = new ArrayList<>();

    @Override
    public void findView() {
        // The layout must be set before any findViewById below, or each lookup returns null.
        setContentView(R.layout.oa_main_message);
        // Fills moreMenu and toolbarMenu from the application's menu codes; the dialog, the type
        // tabs and the options menu all read them later.
        initMenu();
        // Records this screen's name in the application singleton.
        OPCApplication.getInstance().currentActivity = "MessageMain";
        mToolLeftImage = (ImageView) this.findViewById(R.id.toolbar_left_image);
        mToolLeftText = (TextView) this.findViewById(R.id.toolbar_left_text);
        mToolRightText = (TextView) this.findViewById(R.id.toolbar_right_text);
        mToolDivider = this.findViewById(R.id.toolbar_divider);
        mTabLayout = (TabLayout) findViewById(R.id.tabs_message);
        mRecyclerView = (XRecyclerView) findViewById(R.id.recycler_view_message);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(OPCApplication.getInstance());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new DynamicRecyclerAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        //设置XRecyclerView的加载控件
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 0 makes onSuccess clear mDataList instead of appending.
                mPageIndex = 0;
                getDynamicList();
            }

            @Override
            public void onLoadMore() {
                // Advanced before the call; onFail steps it back if the request fails.
                mPageIndex++;
                getDynamicList();
            }
        });
        // Each selection derives both mStatus and typeId from the tab's text, resets to page 0 and
        // reloads.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Status tabs and type tabs never share a label, so one of the two fields always
                // falls to "". For example, the weekly report tab gives mStatus "" and typeId
                // "11".
                if (tab.getText().equals(getString(R.string.oa_state_to_do))) {
                    mStatus = "Task";
                } else if (tab.getText().equals(getString(R.string.oa_state_to_read))) {
                    mStatus = "Read";
                } else if (tab.getText().equals(getString(R.string.oa_state_send))) {
                    mStatus = "Send";
                } else if (tab.getText().equals(getString(R.string.oa_state_done))) {
                    mStatus = "Do";
                } else {
                    mStatus = "";
                }
                // Same text-to-code mapping as userFilter, so a type picked from a tab or from the
                // dialog sends the same docType.
                if (tab.getText().equals(getResources().getString(R.string.oa_day_report))) {
                    typeId = "10";
                } else if (tab.getText().equals(getResources().getString(R.string.oa_week_report))) {
                    typeId = "11";
                } else if (tab.getText().equals(getResources().getString(R.string.oa_month_report))) {
                    typeId = "12";
                } else if (tab.getText().equals(getResources().getString(R.string.oa_task))) {
                    typeId = "02";
                } else if (tab.getText().equals(getResources().getString(R.string.oa_leave))) {
                    typeId = "04";
                } else if (tab.getText().equals(getResources().getString(R.string.oa_notice))) {
                    typeId = "20";
                } else {
                    typeId = "";
                }
                // A new filter always restarts at the first page.
                mPageIndex = 0;
                getDynamicList();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Called only after every view and listener above is bound.
        super.findView();
    }

    @Override
    public void setListenner() {
        // All three toolbar views route to this activity's onClick.
        mToolLeftImage.setOnClickListener(this);
        mToolLeftText.setOnClickListener(this);
        mToolRightText.setOnClickListener(this);
    }

    @Override
    public void initData() {
        //加载动态
        getDynamicList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Switches to type mode; hiding the left image is what makes getDynamicList use
            // "FindAll" instead of "TimeLine".
            case R.id.toolbar_right_text: {
                mToolLeftText.setTextColor(ContextCompat.getColor(this, R.color.white_light));
                mToolLeftText.setText("我的");
                mToolLeftImage.setVisibility(View.GONE);
                mToolRightText.setTextColor(ContextCompat.getColor(this, R.color.white));
                //调整中间线条位置
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mToolDivider.getLayoutParams();
                // Left margin is set equal to the right margin here and to half of it in the other
                // branch. For example, with rightMargin 40 it becomes 40 here and 20 there.
                layoutParams.leftMargin = layoutParams.rightMargin;
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
                mToolDivider.requestLayout();
                //加载新的选项
                mTabLayout.removeAllTabs();
                for (String menu : moreMenu) {
                    mTabLayout.addTab(mTabLayout.newTab().setText(menu));
                }
                // Scrollable because moreMenu can hold up to six type labels.
                mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                break;
            }
            case R.id.toolbar_left_text: {
                mToolLeftText.setTextColor(ContextCompat.getColor(this, R.color.white));
                mToolLeftImage.setVisibility(View.VISIBLE);
                mToolRightText.setTextColor(ContextCompat.getColor(this, R.color.white_light));
                //调整中间线条位置
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mToolDivider.getLayoutParams();
                // Halving the right margin, e.g. 40 gives 20.
                layoutParams.leftMargin = layoutParams.rightMargin / 2;
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
                mToolDivider.requestLayout();
                //加载新的选项
                mTabLayout.removeAllTabs();
                mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.oa_state_to_do)));
                mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.oa_state_to_read)));
                mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.oa_state_done)));
                mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.oa_state_send)));
                // Fixed mode suits the four status tabs.
                mTabLayout.setTabMode(TabLayout.MODE_FIXED);
                break;
            }
            case R.id.toolbar_left_image: {
                // The arrow stays at 270 degrees while the dialog is open; the dismiss listener
                // puts it back to 90.
                mToolLeftImage.setRotation(270);
                new AlertDialog.Builder(this)
                        .setTitle("请选择动态类型")
                        .setSingleChoiceItems(toolbarMenu, toolLeftIndex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // which indexes toolbarMenu, whose entry 0 is the fixed first
                                // label and entries 1 onward mirror moreMenu.
                                toolLeftIndex = which;
                                userFilter();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirm reapplies the current toolLeftIndex, so it reloads the
                                // same filter.
                                dialog.dismiss();
                                userFilter();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Runs on every dismissal, including cancel and tapping outside.
                                mToolLeftImage.setRotation(90);
                            }
                        })
                        .setCancelable(true)
                        .show();
                break;
            }
        }
    }

    //工具栏弹出框选择项目，执行此动作
    private void userFilter() {
        // Index 0 matches no type label, so it clears typeId and shows "我的". For example, with
        // toolbarMenu [first label, day, week], which = 2 picks week and typeId becomes "11".
        String filterName = toolbarMenu[toolLeftIndex];
        if (filterName.equals(getString(R.string.oa_day_report))) {
            typeId = "10";
            mToolLeftText.setText(filterName);
        } else if (filterName.equals(getString(R.string.oa_week_report))) {
            typeId = "11";
            mToolLeftText.setText(filterName);
        } else if (filterName.equals(getString(R.string.oa_month_report))) {
            typeId = "12";
            mToolLeftText.setText(filterName);
        } else if (filterName.equals(getString(R.string.oa_task))) {
            typeId = "02";
            mToolLeftText.setText(filterName);
        } else if (filterName.equals(getString(R.string.oa_leave))) {
            typeId = "04";
            mToolLeftText.setText(filterName);
        } else if (filterName.equals(getString(R.string.oa_notice))) {
            typeId = "20";
            mToolLeftText.setText(filterName);
        } else {
            typeId = "";
            mToolLeftText.setText("我的");
        }
        // Restart at the first page for the new filter.
        mPageIndex = 0;
        getDynamicList();
    }

    /**
     * Reads mPageIndex, mPageSize, mStatus, typeId and the left image's visibility at call time,
     * so callers set these first.
     */
    private void getDynamicList() {
        FindDynamicRequest request = new FindDynamicRequest();
        // Integer addition happens before the string concatenation: index 2 becomes "3", not "21".
        request.setPageIndex(mPageIndex + 1 + "");
        request.setPageSize(mPageSize + "");
        request.setStatus(mStatus);
        request.setDocType(typeId);
        // The visibility set in onClick decides which server method is called.
        if ((View.VISIBLE) == mToolLeftImage.getVisibility()) {
            request.setMethodName("TimeLine");
            request.setServerName("taskserver");
        } else {
            request.setMethodName("FindAll");
            request.setServerName("taskserver");
        }
        // The progress dialog appears only for the first page; load-more relies on the list's own
        // footer.
        RestService.with(this).newCall(request).showProgressDialog(mPageIndex == 0).execute(FindDynamicListResponse.class, new RestService.OnSyncListener<FindDynamicListResponse>() {
            @Override
            public void onSuccess(FindDynamicListResponse response) {
                List<Dynamic> list = response.getResult();
                if (mPageIndex == 0) {
                    // Only a first-page result replaces the list; later pages append.
                    mDataList.clear();
                }
                if (list != null) {
                    if (list.size() > 0) {
                        // Each new item is compared by id against everything already held and
                        // skipped if present, so overlapping pages add no duplicates. This costs
                        // items times held entries comparisons.
                        for (Dynamic dynamic : list) {
                            boolean isExisted = false;
                            for (Dynamic old : mDataList) {
                                if (dynamic.getId().equals(old.getId())) {
                                    isExisted = true;
                                }
                            }
                            if (!isExisted) {
                                mDataList.add(dynamic);
                            }
                        }
                    }
                }
                // The adapter is handed the same list instance each time, then told to redraw
                // fully.
                mAdapter.setList(mDataList);
                mAdapter.notifyDataSetChanged();
                if (mPageIndex == 0) {
                    mRecyclerView.refreshComplete();
                    // Scroll to the top only when there is something to show.
                    if (mDataList.size() > 0) {
                        mRecyclerView.scrollToPosition(0);
                    }
                } else {
                    mRecyclerView.loadMoreComplete();
                }
                // An empty or missing page stops load-more; a later non-empty result turns it back
                // on.
                mRecyclerView.setNoMore(list == null || list.size() == 0);
            }

            @Override
            public void onFail(FindDynamicListResponse response) {
                // The failed page is asked for again next time.
                if (mPageIndex == 0) {
                    mRecyclerView.refreshComplete();
                } else {
                    // For example, a failed load of index 3 steps back to 2, so the next load-more
                    // asks for 3 again, sent as "4".
                    mPageIndex--;
                    mRecyclerView.loadMoreComplete();
                }
            }
        });
    }

    //初始化菜单
    private void initMenu() {
        // Clearing first keeps repeated calls from doubling the entries.
        moreMenu.clear();
        //弹出框菜单
        List<Menu> menus = opcApplication.getMenus();
        // Report and task labels are added in the order the menus list them; leave and notice come
        // from separate loops, so they always follow those four. For example, codes [Notice, Task,
        // Leave] give [task, leave, notice]. A repeated code adds its label twice.
        for (Menu menu : menus) {
            if (menu.getCode().equals("Dynamic.WorkRep")) {
                moreMenu.add(getString(R.string.oa_day_report));
            }
            if (menu.getCode().equals("Dynamic.Weekly")) {
                moreMenu.add(getString(R.string.oa_week_report));
            }
            if (menu.getCode().equals("Dynamic.Monthly")) {
                moreMenu.add(getString(R.string.oa_month_report));
            }
            if (menu.getCode().equals("Dynamic.Task")) {
                moreMenu.add(getString(R.string.oa_task));
            }
        }
        for (Menu menu : menus) {
            if (menu.getCode().equals("Dynamic.Leave")) {
                moreMenu.add(getString(R.string.oa_leave));
            }
        }
        for (Menu menu : menus) {
            if (menu.getCode().equals("Dynamic.Notice")) {
                moreMenu.add(getString(R.string.oa_notice));
            }
        }
        //dialog工具栏菜单
        toolbarMenu = new String[moreMenu.size() + 1];
        // Entry 0 is a fixed label that maps to no type, which is why the array is one longer and
        // moreMenu entries shift by one.
        toolbarMenu[0] = "工作动态";
        for (int i = 0; i < moreMenu.size(); i++) {
            toolbarMenu[i + 1] = moreMenu.get(i);
        }
    }

    //右上角菜单
    @Override
    public boolean onPrepareOptionsMenu(android.view.Menu menu) {
        // The menu is cleared and refilled from moreMenu each time it is prepared. The items get
        // no ids, so onOptionsItemSelected must match them by title.
        super.onPrepareOptionsMenu(menu);
        menu.clear();
        for (String item : moreMenu) {
            menu.add(item);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    //右上角菜单选择处理
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items with an empty title are ignored. Every non-empty title gets the fade transition,
        // even one that matches no branch.
        if (item.getTitle() != null && item.getTitle().length() > 0) {
            if (item.getTitle().equals(getString(R.string.oa_day_report))) {
                Intent intent = new Intent(this, NoteAddActivity.class);
                startActivity(intent);
            } else if (item.getTitle().equals(getString(R.string.oa_week_report))) {
                Intent intent = new Intent(this, WeekAddActivity.class);
                startActivity(intent);
            } else if (item.getTitle().equals(getString(R.string.oa_month_report))) {
                Intent intent = new Intent(this, MonthAddActivity.class);
                startActivity(intent);
            } else if (item.getTitle().equals(getString(R.string.oa_task))) {
                Intent intent = new Intent(this, TaskActivity.class);
                startActivity(intent);
            } else if (item.getTitle().equals(getString(R.string.oa_leave))) {
                Intent intent = new Intent(this, LeaveActivity.class);
                startActivity(intent);
            } else if (item.getTitle().equals(getString(R.string.oa_notice))) {
                Intent intent = new Intent(this, NoticeAddActivity.class);
                startActivity(intent);
            }
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        // Passes the item on to the base class after any activity has been started.
        return super.onOptionsItemSelected(item);
    }
}
