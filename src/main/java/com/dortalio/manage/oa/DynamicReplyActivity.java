/*
 * Shows one item fetched by id from the "taskserver" service: a header with author, text, score or
 * status and images, and a tabbed, paged list of related records below it. The screen also lets
 * the user post replies, send a receipt, or open follow-up, edit and delete actions. onResume and
 * pull-to-refresh call getData, which renders the header, rebuilds the options menu from the
 * item's allowed actions, empties the per-tab caches and passes control to toTabItem. Each tab
 * keeps its own zero-based page in hashPage and its loaded rows in hashList, both keyed by the
 * tab's name in mTabMenu, whose order matches the tab positions. getReplyList fills those caches
 * one page at a time.
 */
package com.dortalio.manage.oa;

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
 * Registered as the click listener for the send button, the bottom action button and the header
 * name and icon, so onClick routes all of them by view id.
 */
public class DynamicReplyActivity extends BaseActivity {

    private Button mBtnSend;
    private ProgressBar mSendBar;
    private TextView mSendInfo;
    private RelativeLayout mSendLayout;
    private RelativeLayout mBottomDoLayout;
    private TextView mBottomDoLabel;
    private Button mBottomDoButton;
    private XRecyclerView mRecyclerView;
    private DynamicDoAdapter adapter;

    /**
     * Id of the item to show, read from the "BId" extra. It is 0 when the extra is absent, and
     * onResume then loads nothing.
     */
    private long bId;
    private ImageLoader imageLoader;
    /**
     * Rows requested per page. A response with exactly this many rows is taken to mean another
     * page may exist.
     */
    private int pageSize = 20;
    private TabLayout mTabLayout;
    private LinearLayout mBlogLayout;
    private TextView mName;
    private TextView mTime;
    private TextView mText;
    private TextView mStatus;
    private TextView mRcvInfo;
    private ImageView mIcon;
    private NineGridView mNineGrid;
    private TextView mBlogTitle;
    private LinearLayout mScoreLayout;
    private TextView mScoreText;
    private RatingBar mScoreBar;
    /**
     * Zero-based page last requested for each tab name. A missing key means the tab has not been
     * loaded since the last getData cleared the caches.
     */
    private HashMap<String, Integer> hashPage = new HashMap<>();
    /**
     * Rows accumulated across pages for each tab name. The adapter is handed this same list
     * object, so appending to it and notifying is enough to redraw.
     */
    private HashMap<String, List<RcvReply>> hashList = new HashMap<>();
    /**
     * Titles of the options menu entries, rebuilt from the item's actions on each successful load
     * and read by onPrepareOptionsMenu.
     */
    private List<String> moreMenu = new ArrayList<>();
    /**
     * Last successfully loaded item. It stays null until the first response, and the click
     * handlers, tab labels and toTabItem all read it.
     */
    private Dynamic dynamic;
    /**
     * Tab names in tab-position order, filled only once. getSelectedTabPosition is used as an
     * index into it, so it must stay parallel to the tabs in mTabLayout.
     */
    private List<String> mTabMenu = new ArrayList<>();

    @Override
    public void findView() {
        setContentView(R.layout.oa_dynamic_reply);
        imageLoader = new ImageLoader(this);
        mRecyclerView = (XRecyclerView) findViewById(R.id.recycler_view_message);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(OPCApplication.getInstance());
        mRecyclerView.setLayoutManager(mLayoutManager);
        adapter = new DynamicDoAdapter(DynamicReplyActivity.this);

        // The header is inflated against the recycler for its layout params but not attached,
        // because XRecyclerView adds it itself above the rows.
        View headerView = LayoutInflater.from(this).inflate(R.layout.oa_dynamic_reply_header, mRecyclerView, false);
        mRecyclerView.addHeaderView(headerView);
        mRecyclerView.setAdapter(adapter);

        mName = (TextView) headerView.findViewById(R.id.blog_header_name);
        mTime = (TextView) headerView.findViewById(R.id.blog_header_time);
        mText = (TextView) headerView.findViewById(R.id.blog_header_text);
        mBlogTitle = (TextView) headerView.findViewById(R.id.blog_header_title);
        mStatus = (TextView) headerView.findViewById(R.id.blog_header_status);
        mRcvInfo = (TextView) headerView.findViewById(R.id.blog_header_rcv_info);
        mIcon = (ImageView) headerView.findViewById(R.id.blog_header_icon);
        mNineGrid = (NineGridView) headerView.findViewById(R.id.nineGrid);
        mBlogLayout = (LinearLayout) headerView.findViewById(R.id.blog_header);
        mScoreLayout = (LinearLayout) headerView.findViewById(R.id.blog_header_score_layout);
        mScoreText = (TextView) headerView.findViewById(R.id.blog_header_score_text);
        mScoreBar = (RatingBar) headerView.findViewById(R.id.blog_header_score_bar);
        mTabLayout = (TabLayout) headerView.findViewById(R.id.tabs_blog);

        // Pull-to-refresh reloads the whole item rather than just the list. getData clears the
        // caches, toTabItem fetches page 0 of the selected tab, and that success calls
        // refreshComplete to end the spinner.
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getData();
            }

            @Override
            public void onLoadMore() {
                // Advances the selected tab's page before fetching. It expects toTabItem to have
                // created the tab's entry already. If the fetch fails, getReplyList's onFail steps
                // the page back by one.
                String menu = mTabMenu.get(mTabLayout.getSelectedTabPosition());
                Integer intPage = hashPage.get(menu);
                hashPage.put(menu, intPage + 1);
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

        super.findView();
    }

    @Override
    public void setListenner() {
        super.setListenner();
        // The header name and icon listeners are not set here; showModelToView sets them once an
        // item has been rendered.
        mBtnSend.setOnClickListener(this);
        mBottomDoButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        bId = getIntent().getLongExtra("BId", 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent() still returns the old intent, so only bId is updated. The onResume that
        // follows reloads using the new id.
        bId = intent.getLongExtra("BId", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means changes made in screens started from here, such as
        // commit or edit, appear on return.
        if (bId > 0) {
            getData();
        }
    }

    /**
     * Loads the item with a blocking progress dialog and rebuilds header, menu and tab content
     * from the result. A failed load leaves the screen unchanged.
     */
    private void getData() {
        FindByIdRequest ms = new FindByIdRequest();
        ms.setBId(bId);
        ms.setMethodName("Find");
        ms.setServerName("taskserver");

        RestService.with(this).newCall(ms).showProgressDialog(true)
                .execute(FindDynamicResponse.class, new RestService.OnSyncListener<FindDynamicResponse>() {
                    @Override
                    public void onSuccess(FindDynamicResponse response) {
                        Dynamic mDynamic = response.getResult();

                        if (mDynamic != null) {
                            // Status code "04" marks a deleted item. The dialog cannot be
                            // cancelled and its OK finishes with RESULT_OK. Rendering below still
                            // runs while it is shown.
                            if (mDynamic.getStatusCode().equals("04")) {
                                new AlertDialog.Builder(DynamicReplyActivity.this).setTitle(getResources().getString(R.string.prompt))
                                        .setMessage("这条数据已经删除！").setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                setResult(RESULT_OK);
                                                finish();
                                            }
                                        }).setCancelable(false).show();
                            }

                            dynamic = mDynamic;
                            showModelToView(mDynamic);
                            moreMenu.clear();
                            // Only the "edit" and "delete" actions become menu entries. The "do"
                            // action is checked separately in toTabItem to show the bottom bar.
                            for (String strAction : mDynamic.getAction()) {
                                if (strAction.equals("edit")) {
                                    moreMenu.add(getString(R.string.edit));
                                }
                                if (strAction.equals("delete")) {
                                    moreMenu.add(getString(R.string.delete));
                                }
                            }
                            // Makes the framework call onPrepareOptionsMenu again, which rebuilds
                            // the menu from moreMenu.
                            invalidateOptionsMenu();
                        }

                        //清理List
                        hashPage.clear();
                        // Emptying both caches makes toTabItem treat the selected tab as unloaded
                        // and fetch page 0. A page reply still in flight then finds no list and is
                        // dropped. This also runs when the result is null; toTabItem returns early
                        // if no tabs exist yet.
                        hashList.clear();
                        toTabItem();

                    }

                    @Override
                    public void onFail(FindDynamicResponse response) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dynamic_reply_send:
                sendReply();
                break;
            case R.id.dynamic_bottom_do_button:
                // The button is only visible after toTabItem has set it up with a loaded item.
                // Type "20" sends a receipt in place. Other types open a commit screen (the
                // approve variant for "04") and close this one.
                if (dynamic.getTypeCode().equals("20")) {
                    sendNoticeReceipt();
                } else {
                    Intent intentDynamic;
                    if (dynamic.getTypeCode().equals("04")) {
                        intentDynamic = new Intent(this, DynamicCommitApproveActivity.class);
                    } else {
                        intentDynamic = new Intent(this, DynamicCommitActivity.class);
                    }
                    // The commit screen receives the item's id, document type, type code and BId
                    // so it can act on the same item.
                    intentDynamic.putExtra("DynamicId", dynamic.getId());
                    intentDynamic.putExtra("DynamicType", dynamic.getDocType());
                    intentDynamic.putExtra("DynamicCode", dynamic.getTypeCode());
                    intentDynamic.putExtra("BId", dynamic.getBId());
                    startActivity(intentDynamic);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    finish();
                }
                break;
            // These ids only reach onClick after showModelToView has attached the listeners, so
            // dynamic is loaded by then.
            case R.id.blog_header_name:
            case R.id.blog_header_icon:
                Intent intent = new Intent(this, ContactLookActivity.class);
                intent.putExtra("Name", dynamic.getEmployee());
                // The user id is passed as a string, and the icon URL is built from the same id.
                intent.putExtra("UserId", dynamic.getUserId() + "");
                intent.putExtra("Icon", "http://images.example/icon/" + dynamic.getUserId() + ".jpg");
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }

    private void sendReply() {
        // Whitespace-only input counts as empty. The toast fills the reply field's name into the
        // not_null format string.
        if (mSendInfo.getText().toString().trim().equals("")) {
            showToast(String.format(getResources().getString(R.string.not_null), getResources().getString(R.string.oa_step_reply)));
            return;
        }

        ReplyRequest ms = new ReplyRequest();
        // The text is sent untrimmed; trimming is used only for the emptiness check.
        ms.setReply(mSendInfo.getText().toString());
        ms.setTaskId(dynamic.getId());
        ms.setMethodName("Reply");
        // Same "Reply" method as the receipt ("1") and delete ("4") calls; only the type value
        // differs between them.
        ms.setType("2");
        ms.setServerName("taskserver");
        // The input is emptied before the call, and the inline progress bar replaces the send
        // button until a callback fires.
        mSendInfo.setText("");
        mSendBar.setVisibility(View.VISIBLE);
        mBtnSend.setVisibility(View.GONE);
        RestService.with(this).newCall(ms).showProgressDialog(false)
                .execute(SaveResponse.class, new RestService.OnSyncListener<SaveResponse>() {
                    @Override
                    public void onSuccess(SaveResponse response) {
                        mSendBar.setVisibility(View.GONE);
                        mBtnSend.setVisibility(View.VISIBLE);
                        // Refreshes only if the reply tab is still selected. Otherwise its cached
                        // rows stay as they were until the next getData clears them.
                        String menu = mTabMenu.get(mTabLayout.getSelectedTabPosition());
                        if (menu.equals("reply")) {
                            refreshTabItem();
                        }
                    }

                    @Override
                    public void onFail(SaveResponse response) {
                        // Only the button comes back here; the typed text was already emptied
                        // before the request.
                        mSendBar.setVisibility(View.GONE);
                        mBtnSend.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Sends a fixed receipt text with type "1" against the current item, behind a blocking
     * progress dialog.
     */
    private void sendNoticeReceipt() {
        ReplyRequest ms = new ReplyRequest();
        ms.setReply("收到");
        ms.setTaskId(dynamic.getId());
        ms.setType("1");
        ms.setServerName("taskserver");
        ms.setMethodName("Reply");
        RestService.with(this).newCall(ms).showProgressDialog(true)
                .execute(SaveResponse.class, new RestService.OnSyncListener<SaveResponse>() {
                    @Override
                    public void onSuccess(SaveResponse response) {
                        // Reloading the item refreshes the counts and the action list, which
                        // decides whether the bottom bar stays visible.
                        getData();
                    }

                    @Override
                    public void onFail(SaveResponse response) {
                    }
                });
    }

    /**
     * Fills the header from the item, creates the tabs on first use, relabels them with current
     * counts, then reveals the header.
     */
    private void showModelToView(Dynamic dynamic) {
        //显示头部内容
        imageLoader.loadAvatar(dynamic.getUserId(), mIcon);
        mName.setText(dynamic.getEmployee());
        mTime.setText(dynamic.getCreatedOn());
        // A score replaces the status line. The rating bar gets half the score, so a score of "7"
        // shows 3.5 stars.
        if (dynamic.getScore() != null && dynamic.getScore().length() > 0) {
            mScoreText.setText(dynamic.getScore());
            float fScore = Float.parseFloat(dynamic.getScore()) / 2;
            mScoreBar.setRating(fScore);
            mStatus.setVisibility(View.GONE);
            mScoreLayout.setVisibility(View.VISIBLE);
        } else {
            // Without a status only the document type is shown; otherwise both are joined by "-".
            if (dynamic.getStatus() == null || dynamic.getStatus().length() == 0) {
                mStatus.setText(dynamic.getDocType());
            } else {
                mStatus.setText(dynamic.getDocType() + "-" + dynamic.getStatus());
            }
            mScoreLayout.setVisibility(View.GONE);
            mStatus.setVisibility(View.VISIBLE);
        }

        if (dynamic.getRcvInfo() == null || dynamic.getRcvInfo().length() == 0) {
            mRcvInfo.setVisibility(View.GONE);
        } else {
            mRcvInfo.setText(dynamic.getRcvInfo());
            mRcvInfo.setVisibility(View.VISIBLE);
        }
        mText.setText(dynamic.getTaskInfo());
        if (dynamic.getTitle() == null || dynamic.getTitle().length() == 0) {
            mBlogTitle.setVisibility(View.GONE);
        } else {
            mBlogTitle.setText(dynamic.getTitle());
            mBlogTitle.setVisibility(View.VISIBLE);
        }

        // The image grid is hidden when the item has no images.
        if (dynamic.getImage().size() == 0) {
            mNineGrid.setVisibility(View.GONE);
        } else {
            mNineGrid.setVisibility(View.VISIBLE);
            ArrayList<ImageInfo> imageInfo = new ArrayList<>();
            for (Image image : dynamic.getImage()) {
                ImageInfo info = new ImageInfo();
                // Image paths are relative and get the host prepended. The full-size URL is the
                // whole URL lowercased with "/mini/" removed, so "/Upload/Mini/a.jpg" becomes
                // ".../upload/a.jpg".
                String strUrl = "http://images.example" + image.getUrl();
                // With a single image, the thumbnail also points at the full-size path; with
                // several, thumbnails keep the mini path.
                if (dynamic.getImage().size() == 1) {
                    strUrl = strUrl.toLowerCase().replace("/mini/", "/");
                }
                info.setThumbnailUrl(strUrl);
                info.setBigImageUrl(strUrl.toLowerCase().replace("/mini/", "/"));
                imageInfo.add(info);
            }
            mNineGrid.setAdapter(new NineGridViewClickAdapter(this, imageInfo));
        }

        // Tabs are built only on the first render, because mTabMenu is empty only then. Later
        // reloads only relabel them in the loop below.
        if (mTabMenu.size() == 0) {

            // The "do" tab exists only for these type codes and comes first, so there are four
            // tabs for them and three otherwise.
            if (dynamic.getTypeCode().equals("10") || dynamic.getTypeCode().equals("11") || dynamic.getTypeCode().equals("12") || dynamic.getTypeCode().equals("02") || dynamic.getTypeCode().equals("04") || dynamic.getTypeCode().equals("20")) {
                mTabLayout.addTab(mTabLayout.newTab());
                mTabMenu.add("do");
            }

            mTabLayout.addTab(mTabLayout.newTab());
            mTabMenu.add("reply");
            mTabLayout.addTab(mTabLayout.newTab());
            mTabMenu.add("to_do");
            mTabLayout.addTab(mTabLayout.newTab());
            mTabMenu.add("to_read");

            // Added once, together with the tabs. Selecting a tab calls toTabItem, which shows the
            // cached rows or fetches page 0.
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

            if (mTabLayout.getTabCount() == 1) {
                mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            } else {
                mTabLayout.setTabMode(TabLayout.MODE_FIXED);
            }
        }

        // Labels are rewritten on every render with fresh counts. The "do" tab's word depends on
        // the type code; for example, type "04" with a do count of 3 gives "批复 3".
        for (int i = 0; i < mTabMenu.size(); i++) {
            String menu = mTabMenu.get(i);
            if (menu.equals("do")) {
                if (dynamic.getTypeCode().equals("02")) {
                    mTabLayout.getTabAt(i).setText("执行 " + String.valueOf(dynamic.getDoCount()));
                } else {
                    if (dynamic.getTypeCode().equals("04")) {
                        mTabLayout.getTabAt(i).setText("批复 " + String.valueOf(dynamic.getDoCount()));
                    } else {
                        if (dynamic.getTypeCode().equals("10") || dynamic.getTypeCode().equals("11") || dynamic.getTypeCode().equals("12")) {
                            mTabLayout.getTabAt(i).setText("点评 " + String.valueOf(dynamic.getDoCount()));
                        } else {
                            if (dynamic.getTypeCode().equals("20")) {
                                mTabLayout.getTabAt(i).setText("回执 " + String.valueOf(dynamic.getDoCount()));
                            } else {
                                mTabLayout.getTabAt(i).setText("已办 " + String.valueOf(dynamic.getDoCount()));
                            }
                        }
                    }
                }
            } else if (menu.equals("reply")) {
                mTabLayout.getTabAt(i).setText("讨论 " + String.valueOf(dynamic.getReplyCount()));
            } else if (menu.equals("to_do")) {
                mTabLayout.getTabAt(i).setText("待办 " + String.valueOf(dynamic.getToDoCount()));
            } else if (menu.equals("to_read")) {
                mTabLayout.getTabAt(i).setText("待阅 " + String.valueOf(dynamic.getToReadCount()));
            }
        }

        // The header block is shown only after the first render. Name and icon clicks go to
        // onClick, which reads dynamic, so they are wired only here.
        mBlogLayout.setVisibility(View.VISIBLE);
        mIcon.setOnClickListener(this);
        mName.setOnClickListener(this);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The menu is emptied and rebuilt from moreMenu each time. Items carry only a title, which
        // onOptionsItemSelected matches against the string resources.
        menu.clear();
        for (String menuAction : moreMenu) {
            menu.add(menuAction);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items are told apart by title alone, compared with the edit and delete strings.
        if (item.getTitle() != null && item.getTitle().length() > 0) {

            if (item.getTitle().equals(getString(R.string.edit))) {
                Intent editIntent = null;
                // The edit screen depends on the type code, and each one receives the item id as
                // "DynamicId".
                if (dynamic.getTypeCode().equals("02")) {
                    editIntent = new Intent(DynamicReplyActivity.this, TaskActivity.class);
                } else {
                    if (dynamic.getTypeCode().equals("10")) {
                        editIntent = new Intent(DynamicReplyActivity.this, NoteAddActivity.class);
                    } else {
                        if (dynamic.getTypeCode().equals("11")) {
                            editIntent = new Intent(DynamicReplyActivity.this, WeekAddActivity.class);
                        } else {
                            if (dynamic.getTypeCode().equals("12")) {
                                editIntent = new Intent(DynamicReplyActivity.this, MonthAddActivity.class);
                            } else if (dynamic.getTypeCode().equals("04")) {
                                editIntent = new Intent(DynamicReplyActivity.this, LeaveActivity.class);
                            } else if (dynamic.getTypeCode().equals("20")) {
                                editIntent = new Intent(DynamicReplyActivity.this, NoticeAddActivity.class);
                            }
                        }
                    }
                }
                editIntent.putExtra("DynamicId", dynamic.getId());
                startActivity(editIntent);
                return true;
            } else if (item.getTitle().equals(getString(R.string.delete))) {
                // Asks for confirmation first. OK sets RESULT_OK and sends the delete; cancel does
                // nothing.
                new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.prompt))
                        .setMessage("确定要删除吗？").setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setResult(RESULT_OK);
                                delete();
                            }
                        }).setNegativeButton(getResources().getString(R.string.cancel), null).show();
            }
        }
        // Other items, and the delete branch after showing its dialog, fall through to the default
        // handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adjusts the bottom bar and reply input for the selected tab, then shows its cached rows or
     * starts loading them.
     */
    private void toTabItem() {
        // Returns when no tabs exist yet, for example when getData received no item before any
        // first render.
        if (mTabMenu.size() == 0 || mTabMenu.size() < mTabLayout.getSelectedTabPosition()) {
            return;
        }

        String menu = mTabMenu.get(mTabLayout.getSelectedTabPosition());

        // The bottom bar needs both the "do" tab selected and "do" in the item's actions. Button
        // and label text follow the type code, and unknown types hide the bar.
        if (menu.equals("do") && dynamic.getAction().indexOf("do") >= 0) {

            mBottomDoLayout.setVisibility(View.VISIBLE);
            if (dynamic.getTypeCode().equals("02")) {
                mBottomDoButton.setText("汇报结果");
                mBottomDoLabel.setText("任务完成后，点击汇报结果");
            } else {
                if (dynamic.getTypeCode().equals("04")) {
                    mBottomDoButton.setText("批复");
                    mBottomDoLabel.setText("点击批复请假申请");
                } else {
                    if (dynamic.getTypeCode().equals("10") || dynamic.getTypeCode().equals("11") || dynamic.getTypeCode().equals("12")) {
                        mBottomDoButton.setText("写点评");
                        mBottomDoLabel.setText("点击填写点评意见并打分");
                    } else if (dynamic.getTypeCode().equals("20")) {
                        mBottomDoButton.setText("发送回执");
                        mBottomDoLabel.setText("阅读后点击发送回执");
                    } else {
                        mBottomDoLayout.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            mBottomDoLayout.setVisibility(View.GONE);
        }

        // The first visit to a tab after a cache clear starts at page 0 with an empty list and
        // fetches it. Later visits rebind the cached rows without a request.
        if (!hashPage.containsKey(menu)) {
            hashPage.put(menu, 0);
            hashList.put(menu, new ArrayList<RcvReply>());
            getReplyList();
        } else {
            adapter.setList(dynamic, menu, hashList.get(menu));
            adapter.notifyDataSetChanged();
        }

        // The reply input is offered only on the reply tab.
        if (menu.equals("reply")) {
            mSendLayout.setVisibility(View.VISIBLE);
        } else {
            mSendLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the selected tab to page 0 with a new empty list and fetches it again, so a new reply
     * appears at its place in the server's order.
     */
    private void refreshTabItem() {
        String menu = mTabMenu.get(mTabLayout.getSelectedTabPosition());
        hashPage.put(menu, 0);
        hashList.put(menu, new ArrayList<RcvReply>());
        getReplyList();
    }

    private void getReplyList() {
        // The tab name is captured so the response is stored under the tab that asked for it, even
        // if another tab is selected by the time it arrives.
        final String tabIndex = mTabMenu.get(mTabLayout.getSelectedTabPosition());
        int pageIndex = hashPage.get(tabIndex);

        FindDynamicReplyRequest ms = new FindDynamicReplyRequest();
        // The server pages are 1-based: stored page 0 sends "1", and after two load-more calls the
        // request sends "3".
        ms.setPageIndex(pageIndex + 1 + "");
        ms.setPageSize(String.valueOf(pageSize));
        ms.setBId(bId);
        // Each tab name maps to its own server method; all of them share the page parameters and
        // bId.
        if (tabIndex.equals("do")) {
            ms.setMethodName("FindDo");
        } else {
            if (tabIndex.equals("reply")) {
                ms.setMethodName("FindReply");
            } else {
                if (tabIndex.equals("to_do")) {
                    ms.setMethodName("FindToDo");
                } else {
                    if (tabIndex.equals("to_read")) {
                        ms.setMethodName("FindToRead");
                    }
                }
            }
        }
        ms.setServerName("taskserver");
        // The requested page decides whether the result replaces or extends the list, and which
        // completion call ends the loading indicator.
        final int finalPageIndex = pageIndex;
        RestService.with(this).newCall(ms).showProgressDialog(false)
                .execute(FindDynamicRcvReplyResponse.class, new RestService.OnSyncListener<FindDynamicRcvReplyResponse>() {
                    @Override
                    public void onSuccess(FindDynamicRcvReplyResponse response) {
                        List<RcvReply> list = hashList.get(tabIndex);
                        // A tab whose cache was cleared meanwhile is fetched again when it is
                        // shown.
                        if (list == null) {
                            return;
                        }
                        // Page 0 replaces whatever the list held, as on refresh or first load.
                        if (finalPageIndex == 0) {
                            list.clear();
                        }
                        List<RcvReply> replyList = response.getResult();
                        if (replyList != null) {
                            for (RcvReply reply : replyList) {
                                list.add(reply);
                            }
                        }
                        adapter.setList(dynamic, tabIndex, list);
                        adapter.notifyDataSetChanged();
                        // A full page (20 rows) leaves load-more enabled. Fewer rows, for example
                        // 7, or a null result marks the end.
                        if (replyList != null && replyList.size() == pageSize) {
                            mRecyclerView.setNoMore(false);
                        } else {
                            mRecyclerView.setNoMore(true);
                        }
                        // Page 0 ends a pull-to-refresh; any later page ends a load-more.
                        if (finalPageIndex == 0) {
                            mRecyclerView.refreshComplete();
                        } else {
                            mRecyclerView.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onFail(FindDynamicRcvReplyResponse response) {
                        // The failed page is asked for again next time.
                        if (finalPageIndex == 0) {
                            mRecyclerView.refreshComplete();
                        } else {
                            // The page counter is rolled back only if the tab is still cached.
                            // After a getData clear, the entry is recreated from page 0 anyway.
                            if (hashList.containsKey(tabIndex))
                                hashPage.put(tabIndex, finalPageIndex - 1);
                            mRecyclerView.loadMoreComplete();
                        }
                    }
                });
    }

    /**
     * Deletes the current item through the same "Reply" method with type "4" and no text.
     */
    private void delete() {
        ReplyRequest ms = new ReplyRequest();
        ms.setTaskId(dynamic.getId());
        ms.setType("4");
        ms.setServerName("taskserver");
        ms.setMethodName("Reply");

        RestService.with(this).newCall(ms).showProgressDialog(true)
                .execute(SaveResponse.class, new RestService.OnSyncListener<SaveResponse>() {
                    @Override
                    public void onSuccess(SaveResponse response) {
                        // The success dialog cannot be cancelled, and its OK closes the screen
                        // with RESULT_OK.
                        new AlertDialog.Builder(DynamicReplyActivity.this).setTitle(getResources().getString(R.string.prompt))
                                .setMessage("删除成功").setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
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
