/*
 * Shows one dynamic (a work item fetched by its BId extra) as a header above a paged list of its
 * "do" records or its discussion replies, and lets the user reply, send a notice receipt, act on
 * it, edit it or delete it. getData loads the item; showModelToView fills the header and builds
 * the tabs once. getData then clears the per-tab caches and calls toTabItem, which picks the
 * bottom action bar and either shows cached rows or calls getReplyList. Tab keys in mTabMenu, page
 * numbers in hashPage and row lists in hashList are shared state: the same key indexes all three,
 * and a key in hashPage marks a tab as already loaded.
 */
package com.dortalio.manage.moments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;
import com.dortalio.bean.Image;
import com.dortalio.bean.blog.Dynamic;
import com.dortalio.bean.blog.RcvReply;
import com.dortalio.manage.R;
import com.dortalio.manage.common.BaseActivity;
import com.dortalio.manage.common.OPCApplication;
import com.dortalio.manage.oa.DynamicCommitActivity;
import com.dortalio.manage.oa.DynamicCommitApproveActivity;
import com.dortalio.manage.oa.adapter.DynamicDoAdapter;
import com.dortalio.manage.oa.leave.LeaveActivity;
import com.dortalio.manage.oa.notice.NoticeAddActivity;
import com.dortalio.manage.oa.task.TaskActivity;
import com.dortalio.manage.oa.workrep.MonthAddActivity;
import com.dortalio.manage.oa.workrep.NoteAddActivity;
import com.dortalio.manage.oa.workrep.WeekAddActivity;
import com.dortalio.manage.office.ContactLookActivity;
import com.dortalio.request.FindByIdRequest;
import com.dortalio.request.FindDynamicReplyRequest;
import com.dortalio.request.ReplyRequest;
import com.dortalio.response.FindDynamicRcvReplyResponse;
import com.dortalio.response.FindDynamicResponse;
import com.dortalio.response.SaveResponse;
import com.dortalio.uss.util.RestService;
import com.dortalio.utils.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each list request uses pageSize rows and a page number kept per tab. The item is reloaded on
 * every resume while bId is positive.
 */
public class BlogActivity extends BaseActivity {

    private XRecyclerView mRecyclerView;
    private DynamicDoAdapter adapter;

    private NineGridView mNineGrid;
    private TextView mName, mTime, mText, mBlogTitle;
    private ImageView mIcon;
    private LinearLayout mScoreLayout, mBlogLayout;
    private TextView mScoreText;

    private TabLayout mTabLayout;

    private RelativeLayout mSendLayout, mBottomDoLayout;

    private ProgressBar mSendBar;
    private Button mBtnSend, mBottomDoButton;
    private TextView mSendInfo, mBottomDoLabel;
    private RatingBar mScoreBar;

    private ImageLoader imageLoader;
    /**
     * The last item returned by getData whose status code was not "04". It stays null until the
     * first such load, so handlers that read it depend on views and listeners that are only set up
     * after that load.
     */
    private Dynamic dynamic;
    /**
     * Page length sent to the server and compared against each response: a full page of 20 rows
     * keeps load-more enabled, and anything shorter turns it off.
     */
    private int pageSize = 20;

    /**
     * Server id of the item, read from the "BId" extra. The default of 0 makes onResume skip
     * loading.
     */
    private long bId;

    /**
     * Zero-based page index per tab key ("do" or "reply"). Requests send index + 1, so index 0
     * asks the server for page "1".
     */
    private HashMap<String, Integer> hashPage = new HashMap<String, Integer>();
    /**
     * Rows collected so far per tab key, appended page by page. Each list is handed to the adapter
     * as is.
     */
    private HashMap<String, List<RcvReply>> hashList = new HashMap<String, List<RcvReply>>();
    /**
     * Titles of the options menu entries, rebuilt from the item's action list.
     * onOptionsItemSelected matches items by these titles because the items carry no ids.
     */
    private List<String> moreMenu = new ArrayList<String>();
    /**
     * Tab keys in tab-position order, so mTabMenu.get(selected position) gives the key of the
     * current tab.
     */
    private List<String> mTabMenu = new ArrayList<String>();

    @Override
    public void findView() {
        // The list header is inflated from a separate layout and added to the XRecyclerView, so
        // its views are looked up on headerView. The send bar and bottom bar belong to the
        // activity layout and are looked up with findViewById.
        setContentView(R.layout.oa_blog);

        imageLoader = new ImageLoader(this);

        // 动态明细列表
        mRecyclerView = (XRecyclerView) findViewById(R.id.recycler_view_message);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(
                OPCApplication.getInstance());
        mRecyclerView.setLayoutManager(mLayoutManager);
        adapter = new DynamicDoAdapter(this);
        // Inflating with the recycler as parent but attachToRoot false lets the header take that
        // parent's layout params while the recycler adds it itself.
        View headerView = LayoutInflater.from(this).inflate(R.layout.oa_blog_header,
                mRecyclerView, false);
        mRecyclerView.addHeaderView(headerView);
        mRecyclerView.setAdapter(adapter);

        mName = (TextView) headerView.findViewById(R.id.blog_header_name);
        mTime = (TextView) headerView.findViewById(R.id.blog_header_time);
        mText = (TextView) headerView.findViewById(R.id.blog_header_text);
        mBlogTitle = (TextView) headerView.findViewById(R.id.blog_header_title);

        mIcon = (ImageView) headerView.findViewById(R.id.blog_header_icon);
        mNineGrid = (NineGridView) headerView.findViewById(R.id.nineGrid);
        mBlogLayout = (LinearLayout) headerView.findViewById(R.id.blog_header);

        mScoreLayout = (LinearLayout) headerView.findViewById(R.id.blog_header_score_layout);
        mScoreText = (TextView) headerView.findViewById(R.id.blog_header_score_text);
        mScoreBar = (RatingBar) headerView.findViewById(R.id.blog_header_score_bar);
        mTabLayout = (TabLayout) headerView.findViewById(R.id.tabs_blog);

        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the whole item, not only the list. Through getData this
                // resets every tab cache and fetches page 0 of the current tab again.
                getData();
            }

            @Override
            public void onLoadMore() {
                // Load-more moves the current tab's page forward before fetching. If that page
                // fails, getReplyList's onFail moves the index back.
                String tabIndex = mTabMenu.get(mTabLayout.getSelectedTabPosition());
                int pageIndex = hashPage.get(tabIndex);
                pageIndex++;
                hashPage.put(tabIndex, pageIndex);
                getReplyList();
            }
        });

        mBtnSend = (Button) findViewById(R.id.dynamic_reply_send);
        mSendInfo = (TextView) findViewById(R.id.dynamic_reply_msg);
        mSendBar = (ProgressBar) findViewById(R.id.dynamic_reply_ProgressBar);
        mSendLayout = (RelativeLayout) findViewById(R.id.dynamic_reply_layout);

        mBottomDoLayout = (RelativeLayout) findViewById(R.id.dynamic_bottom_do_layout);
        mBottomDoLabel = (TextView) findViewById(R.id.dynamic_bottom_do_label);
        mBottomDoButton = (Button) findViewById(R.id.dynamic_bottom_do_button);

        // The base implementation runs only after every field above is bound.
        super.findView();
    }

    @Override
    public void setListenner() {
        super.setListenner();

        // Clicks on the icon and name are registered later, in showModelToView. That way they only
        // fire once an item exists.
        mBtnSend.setOnClickListener(this);
        mBottomDoButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();

        // A missing extra leaves bId at 0, and onResume then never loads anything.
        bId = getIntent().getLongExtra("BId", 0L);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Android calls onResume after onNewIntent, so storing the new id here is enough for the
        // reload to pick up the new item.
        bId = intent.getLongExtra("BId", 0L);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loading in onResume, not in initData, refreshes the item each time the user comes back,
        // for example after the commit or edit screens.
        if (bId > 0) {
            getData();
        }
    }

    private void getData() {
        FindByIdRequest request = new FindByIdRequest();
        request.setBId(bId);
        // Fetches the item itself. The tab lists are fetched separately by getReplyList.
        request.setMethodName("Find");
        request.setServerName("taskserver");
        RestService.with(this).newCall(request).showProgressDialog(true)
                .execute(FindDynamicResponse.class,
                        new RestService.OnSyncListener<FindDynamicResponse>() {
                            @Override
                            public void onSuccess(FindDynamicResponse response) {

                                Dynamic dynamic = response.getResult();
                                if (dynamic != null) {
                                    // Status code "04" stops everything else: a dialog that can't
                                    // be cancelled says the data was deleted, then finishes with
                                    // RESULT_OK. The view, menu and caches are left as they were.
                                    if (dynamic.getStatusCode().equals("04")) {
                                        new AlertDialog.Builder(BlogActivity.this)
                                                .setTitle(getResources().getString(R.string.prompt))
                                                .setMessage("这条数据已经删除！")
                                                .setPositiveButton(
                                                        getResources().getString(R.string.ok),
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog,
                                                                                int which) {
                                                                setResult(RESULT_OK);
                                                                BlogActivity.this.finish();
                                                            }
                                                        }).setCancelable(false).show();
                                        return;
                                    }

                                    // The response's item replaces the field only after the status
                                    // check, so a deleted item never becomes the current one.
                                    BlogActivity.this.dynamic = dynamic;

                                    showModelToView(dynamic);

                                    moreMenu.clear();
                                    // Only the "edit" and "delete" actions become menu titles. The
                                    // "do" action is checked in toTabItem instead.
                                    for (String action : dynamic.getAction()) {
                                        if (action.equals("edit"))
                                            moreMenu.add(getString(R.string.edit));
                                        if (action.equals("delete"))
                                            moreMenu.add(getString(R.string.delete));
                                    }
                                    // invalidateOptionsMenu causes onPrepareOptionsMenu to rebuild
                                    // the menu from moreMenu.
                                    invalidateOptionsMenu();
                                }

                                // These lines also run when the result is null. Dropping every
                                // tab's cache makes toTabItem treat the current tab as never
                                // loaded, so it fetches page 0 again. Other tabs refetch when they
                                // are next selected.
                                hashPage.clear();
                                hashList.clear();
                                toTabItem(); // 刷新Tab选项
                            }

                            @Override
                            public void onFail(FindDynamicResponse response) {

                            }
                        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.blog_header_icon:
            case R.id.blog_header_name:
                Intent intent = new Intent(this, ContactLookActivity.class);
                // The user id is passed as a string. The icon URL is built from the user id with a
                // fixed image-host prefix.
                intent.putExtra("Name", dynamic.getEmployee());
                intent.putExtra("UserId", "" + dynamic.getUserId());
                intent.putExtra(
                        "Icon",
                        "http://images.example/icon/" + dynamic.getUserId() + ".jpg");
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;

            case R.id.dynamic_bottom_do_button:
                // Type code "20" sends a receipt in place and stays on this screen. Every other
                // type opens a commit screen and finishes this one: the approve screen for "04",
                // the generic commit screen for the rest.
                if (dynamic.getTypeCode().equals("20")) {
                    sendNoticeReceipt();// 发送通知回执
                } else {

                    Intent intent2;
                    if (dynamic.getTypeCode().equals("04")) {
                        intent2 = new Intent(this, DynamicCommitApproveActivity.class);
                    } else {
                        intent2 = new Intent(this, DynamicCommitActivity.class);
                    }
                    intent2.putExtra("DynamicId", dynamic.getId());
                    intent2.putExtra("DynamicType", dynamic.getDocType());
                    intent2.putExtra("DynamicCode", dynamic.getTypeCode());
                    intent2.putExtra("BId", dynamic.getBId());
                    startActivity(intent2);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    finish();
                }
                break;

            case R.id.dynamic_reply_send:
                sendReply();
                break;

            default:
                break;
        }
    }

    private void sendReply() {
        // Input that is empty after trimming shows a not-null toast built from a format string.
        // The untrimmed text is what gets sent.
        if (mSendInfo.getText().toString().trim().equals("")) {
            showToast(String.format(getResources().getString(R.string.not_null),
                    getResources().getString(R.string.oa_step_reply)));
            return;
        }
        ReplyRequest request = new ReplyRequest();
        request.setReply(mSendInfo.getText().toString());
        request.setTaskId(dynamic.getId());
        request.setMethodName("Reply");
        // Type "2" is the reply kind used here. sendNoticeReceipt uses "1" and delete uses "4",
        // all through the same "Reply" method.
        request.setType("2");
        request.setServerName("taskserver");

        // The input is cleared and the send button swapped for a progress bar before the call, so
        // the same text can't be sent twice while the request is in flight. The button comes back
        // in both callbacks.
        mSendInfo.setText("");
        mSendBar.setVisibility(View.VISIBLE);
        mBtnSend.setVisibility(View.GONE);

        RestService
                .with(this)
                .newCall(request)
                .showProgressDialog(false)
                .execute(SaveResponse.class,
                        new RestService.OnSyncListener<SaveResponse>() {
                            @Override
                            public void onSuccess(SaveResponse response) {
                                mSendBar.setVisibility(View.GONE);
                                mBtnSend.setVisibility(View.VISIBLE);
                                // The reply list is reloaded only if the reply tab is still the
                                // one selected. Otherwise its cache stays as it is until the next
                                // full reload.
                                if (mTabMenu.get(mTabLayout.getSelectedTabPosition()).equals(
                                        "reply")) {
                                    refreshTabItem();// 刷新Tab选项
                                }
                            }

                            @Override
                            public void onFail(SaveResponse response) {
                                mSendBar.setVisibility(View.GONE);
                                mBtnSend.setVisibility(View.VISIBLE);
                            }
                        });
    }

    private void sendNoticeReceipt() {
        ReplyRequest request = new ReplyRequest();
        // The receipt carries a fixed reply text and type "1".
        request.setReply("收到");
        request.setTaskId(dynamic.getId());
        request.setType("1");
        request.setServerName("taskserver");
        request.setMethodName("Reply");

        RestService.with(this).newCall(request).showProgressDialog(true)
                .execute(SaveResponse.class, new RestService.OnSyncListener<SaveResponse>() {
                    @Override
                    public void onSuccess(SaveResponse response) {
                        // A successful receipt reloads the whole item, so the tab counts, the
                        // action list and the bottom bar reflect the new state.
                        getData();
                    }

                    @Override
                    public void onFail(SaveResponse response) {

                    }
                });
    }

    private void showModelToView(Dynamic dynamic) {

        // Fills the header from the item and sets up the tabs on the first load only. Later loads
        // just relabel the tabs with fresh counts.
        imageLoader.loadAvatar(dynamic.getUserId(), mIcon);

        mName.setText(dynamic.getEmployee());
        mTime.setText(dynamic.getCreatedOn());

        if (dynamic.getScore() != null && dynamic.getScore().length() > 0) {
            mScoreText.setText(dynamic.getScore());
            // The score is shown as text and on a rating bar at half its value. For example, "8"
            // gives 4.0 stars and "7" gives 3.5.
            float score = Float.parseFloat(dynamic.getScore()) / 2;
            mScoreBar.setRating(score);
            mScoreLayout.setVisibility(View.VISIBLE);
        } else {
            mScoreLayout.setVisibility(View.GONE);
        }

        if (dynamic.getTitle() == null || dynamic.getTitle().length() == 0) {
            mBlogTitle.setVisibility(View.GONE);
        } else {
            mBlogTitle.setText(dynamic.getTitle());
            mBlogTitle.setVisibility(View.VISIBLE);
        }
        mText.setText(dynamic.getTaskInfo());

        // An item with no images hides the grid. Otherwise each image path gets the image-host
        // prefix.
        if (dynamic.getImage().size() == 0) {
            mNineGrid.setVisibility(View.GONE);
        } else {
            mNineGrid.setVisibility(View.VISIBLE);
            ArrayList<ImageInfo> imageInfo = new ArrayList<>();
            for (Image image : dynamic.getImage()) {
                ImageInfo info = new ImageInfo();
                String u = "http://images.example" + image.getUrl();
                // 小图改
                if (dynamic.getImage().size() == 1)
                    u = u.toLowerCase().replace("/mini/", "/");
                info.setThumbnailUrl(u);
                // 大图改
                u = u.toLowerCase().replace("/mini/", "/");
                info.setBigImageUrl(u);
                imageInfo.add(info);
            }
            mNineGrid.setAdapter(new NineGridViewClickAdapter(this, imageInfo));
        }

        // Tabs are created only while mTabMenu is empty, which keeps repeated loads from adding
        // duplicate tabs or listeners. The tab set therefore follows the type code of the first
        // item loaded.
        if (mTabMenu.size() == 0) {

            // Type codes 10, 11, 12, 02, 04 and 20 get a "do" tab at position 0. Every item gets a
            // "reply" tab after it, so there are one or two tabs.
            if (dynamic.getTypeCode().equals("10") || dynamic.getTypeCode().equals("11")
                    || dynamic.getTypeCode().equals("12") || dynamic.getTypeCode().equals("02")
                    || dynamic.getTypeCode().equals("04") || dynamic.getTypeCode().equals("20")) {
                mTabLayout.addTab(mTabLayout.newTab());
                mTabMenu.add("do");
            }
            mTabLayout.addTab(mTabLayout.newTab());
            mTabMenu.add("reply");

            mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    toTabItem();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });

            // A single tab is laid out scrollable and two tabs fill the width in fixed mode.
            if (mTabLayout.getTabCount() == 1) {
                mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            } else {
                mTabLayout.setTabMode(TabLayout.MODE_FIXED);
            }
        }

        // Relabels every tab on each load: "do" tabs get a type-specific prefix plus doCount, and
        // "reply" gets a prefix plus replyCount. Type 02 gets "执行", 04 gets "批复", 10 to 12 get
        // "点评", 20 gets "回执", and anything else gets "已办".
        for (int i = 0; i < mTabMenu.size(); i++) {
            String tabName = mTabMenu.get(i);

            if (tabName.equals("do")) {

                if (dynamic.getTypeCode().equals("02")) {
                    mTabLayout.getTabAt(i)
                            .setText("执行 " + String.valueOf(dynamic.getDoCount()));
                } else if (dynamic.getTypeCode().equals("04")) {
                    mTabLayout.getTabAt(i)
                            .setText("批复 " + String.valueOf(dynamic.getDoCount()));
                } else if (dynamic.getTypeCode().equals("10")
                        || dynamic.getTypeCode().equals("11")
                        || dynamic.getTypeCode().equals("12")) {
                    mTabLayout.getTabAt(i)
                            .setText("点评 " + String.valueOf(dynamic.getDoCount()));
                } else if (dynamic.getTypeCode().equals("20")) {
                    mTabLayout.getTabAt(i)
                            .setText("回执 " + String.valueOf(dynamic.getDoCount()));
                } else {
                    mTabLayout.getTabAt(i)
                            .setText("已办 " + String.valueOf(dynamic.getDoCount()));
                }

            } else if (tabName.equals("reply")) {
                mTabLayout.getTabAt(i).setText(
                        "讨论 " + String.valueOf(dynamic.getReplyCount()));
            }

        }


        // The header stays hidden until this method has filled it at least once.
        mBlogLayout.setVisibility(View.VISIBLE);

        mIcon.setOnClickListener(this);
        mName.setOnClickListener(this);
        // The toolbar title is the item's document type, not a fixed string.
        toolbar.setTitle(dynamic.getDocType());
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The menu is rebuilt on each prepare, so entries removed from moreMenu disappear and none
        // pile up.
        menu.clear();
        for (String s : moreMenu) {
            menu.add(s);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getTitle() != null && item.getTitle().length() > 0) {
            // The title picks the editor by type code: 02, 10, 11, 12, 04 and 20 each open their
            // own add or edit screen, and all of them receive the item id.
            if (item.getTitle().equals(getString(R.string.edit))) {
                Intent intent = null;
                if (dynamic.getTypeCode().equals("02")) {
                    intent = new Intent(this, TaskActivity.class);
                } else if (dynamic.getTypeCode().equals("10")) {
                    intent = new Intent(this, NoteAddActivity.class);
                } else if (dynamic.getTypeCode().equals("11")) {
                    intent = new Intent(this, WeekAddActivity.class);
                } else if (dynamic.getTypeCode().equals("12")) {
                    intent = new Intent(this, MonthAddActivity.class);
                } else if (dynamic.getTypeCode().equals("04")) {
                    intent = new Intent(this, LeaveActivity.class);
                } else if (dynamic.getTypeCode().equals("20")) {
                    intent = new Intent(this, NoticeAddActivity.class);
                }
                intent.putExtra("DynamicId", dynamic.getId());
                startActivity(intent);
                return true;
            }
            if (item.getTitle().equals(getString(R.string.delete))) {
                new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.prompt))
                        .setMessage("确定要删除吗？")
                        .setPositiveButton(getResources().getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // RESULT_OK is set when the user confirms, before the
                                        // delete request's outcome is known.
                                        setResult(RESULT_OK);
                                        delete();
                                    }
                                })
                        .setNegativeButton(getResources().getString(R.string.cancel), null).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void toTabItem() {
        // Without tabs there is nothing to show or fetch. This happens when getData returns before
        // showModelToView has ever run.
        if (mTabMenu.size() == 0 || mTabMenu.size() < mTabLayout.getSelectedTabPosition())
            return;

        String tabIndex = mTabMenu.get(mTabLayout.getSelectedTabPosition());

        // The bottom action bar appears only when the "do" tab is selected and the item's action
        // list contains "do". The type code then sets the button and hint text, and an unlisted
        // type hides the bar again.
        if (tabIndex.equals("do") && dynamic.getAction().indexOf("do") >= 0) {
            mBottomDoLayout.setVisibility(View.VISIBLE);

            if (dynamic.getTypeCode().equals("02")) {
                mBottomDoButton.setText("汇报结果");
                mBottomDoLabel.setText("任务完成后，点击汇报结果");
            } else if (dynamic.getTypeCode().equals("04")) {
                mBottomDoButton.setText("批复");
                mBottomDoLabel.setText("点击批复请假申请");
            } else if (dynamic.getTypeCode().equals("10")
                    || dynamic.getTypeCode().equals("11")
                    || dynamic.getTypeCode().equals("12")) {
                mBottomDoButton.setText("写点评");
                mBottomDoLabel.setText("点击填写点评意见并打分");
            } else if (dynamic.getTypeCode().equals("20")) {
                mBottomDoButton.setText("发送回执");
                mBottomDoLabel.setText("阅读后点击发送回执");
            } else {
                mBottomDoLayout.setVisibility(View.GONE);
            }
        } else {

            mBottomDoLayout.setVisibility(View.GONE);
        }

        // A missing key means this tab hasn't been loaded since the last reset, so it is seeded at
        // page 0 with an empty list and fetched. Otherwise the cached rows are shown with no
        // request.
        if (!hashPage.containsKey(tabIndex)) {
            hashPage.put(tabIndex, 0);
            hashList.put(tabIndex, new ArrayList<RcvReply>());
            getReplyList();
        } else {
            adapter.setList(dynamic, tabIndex, hashList.get(tabIndex));
            adapter.notifyDataSetChanged();
        }

        // The reply input is shown only on the reply tab.
        if (tabIndex.equals("reply")) {
            mSendLayout.setVisibility(View.VISIBLE);
        } else {
            mSendLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Resets just the current tab to page 0 with a fresh list, then refetches it. The other tabs'
     * caches stay as they are.
     */
    private void refreshTabItem() {

        String tabIndex = mTabMenu.get(mTabLayout.getSelectedTabPosition());
        hashPage.put(tabIndex, 0);
        hashList.put(tabIndex, new ArrayList<RcvReply>());
        getReplyList();
    }

    private void getReplyList() {
        // The tab key and page are captured when the request is made. A response therefore updates
        // the tab that asked for it, even if the user switches tabs meanwhile.
        final String tabIndex = mTabMenu.get(mTabLayout.getSelectedTabPosition());
        final int pageIndex = hashPage.get(tabIndex);

        FindDynamicReplyRequest request = new FindDynamicReplyRequest();
        request.setPageIndex("" + (pageIndex + 1));
        request.setPageSize(String.valueOf(pageSize));
        request.setBId(bId);

        // The server method is chosen from the tab key. A key matching none of these leaves the
        // method name unset.
        if (tabIndex.equals("do")) {
            request.setMethodName("FindDo");
        } else if (tabIndex.equals("reply")) {
            request.setMethodName("FindReply");
        } else if (tabIndex.equals("to_do")) {
            request.setMethodName("FindToDo");
        } else if (tabIndex.equals("to_read")) {
            request.setMethodName("FindToRead");
        }

        request.setServerName("taskserver");

        RestService
                .with(this)
                .newCall(request)
                .showProgressDialog(false)
                .execute(FindDynamicRcvReplyResponse.class,
                        new RestService.OnSyncListener<FindDynamicRcvReplyResponse>() {
                            @Override
                            public void onSuccess(FindDynamicRcvReplyResponse response) {
                                List<RcvReply> pageList = hashList.get(tabIndex);
                                // A tab whose cache was cleared meanwhile is fetched again when
                                // it is shown.
                                if (pageList == null) {
                                    return;
                                }
                                // A page-0 response replaces the list rather than appending, so a
                                // repeated first-page fetch does not duplicate rows.
                                if (pageIndex == 0) {
                                    pageList.clear();
                                }

                                List<RcvReply> lists = response.getResult();
                                if (lists != null) {
                                    for (RcvReply d : lists) {
                                        pageList.add(d);
                                    }
                                }

                                adapter.setList(dynamic, tabIndex, pageList);
                                adapter.notifyDataSetChanged();

                                // Only a full page keeps load-more open. For example, 20 rows
                                // allow another page, while 7 rows, or a null result, mark the
                                // list as finished.
                                if (lists != null && lists.size() == pageSize) {
                                    mRecyclerView.setNoMore(false);
                                } else {
                                    mRecyclerView.setNoMore(true);
                                }

                                // Page 0 ends the pull-to-refresh animation and later pages end
                                // the load-more footer, matching how each fetch was started.
                                if (pageIndex == 0) {
                                    mRecyclerView.refreshComplete();
                                } else {
                                    mRecyclerView.loadMoreComplete();
                                }
                            }

                            @Override
                            public void onFail(FindDynamicRcvReplyResponse response) {
                                // The failed page is asked for again next time.
                                if (pageIndex == 0) {
                                    mRecyclerView.refreshComplete();
                                } else {
                                    // The rollback applies only while the tab's cache still
                                    // exists. If a reload cleared it meanwhile, the page is left
                                    // as the reset set it.
                                    if (hashList.containsKey(tabIndex))
                                        hashPage.put(tabIndex, pageIndex - 1);
                                    mRecyclerView.loadMoreComplete();
                                }
                            }
                        });
    }

    private void delete() {
        ReplyRequest request = new ReplyRequest();
        request.setTaskId(dynamic.getId());
        // Delete sends type "4" with no reply text through the same "Reply" method.
        request.setType("4");
        request.setServerName("taskserver");
        request.setMethodName("Reply");

        RestService
                .with(this)
                .newCall(request)
                .showProgressDialog(true)
                .execute(SaveResponse.class,
                        new RestService.OnSyncListener<SaveResponse>() {
                            @Override
                            public void onSuccess(SaveResponse response) {

                                // On success, a dialog that can't be cancelled confirms the
                                // deletion. Closing it finishes the screen with RESULT_OK.
                                new AlertDialog.Builder(BlogActivity.this)
                                        .setTitle(getResources().getString(R.string.prompt))
                                        .setMessage("删除成功")
                                        .setPositiveButton(
                                                getResources().getString(R.string.ok),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                                        int which) {
                                                        setResult(RESULT_OK);
                                                        finish();
                                                    }
                                                }).setCancelable(false).show();
                            }

                            @Override
                            public void onFail(SaveResponse response) {
                            }
                        });
    }

}
