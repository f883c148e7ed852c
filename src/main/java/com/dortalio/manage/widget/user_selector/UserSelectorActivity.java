/*
 * Shows a tabbed, paged list of users to pick from and returns the picks as JSON in the result
 * Intent. initData reads the launch extras, builds the tabs and shows the selected one. Each tab
 * position keeps its own page index in hashPage and its own rows in hashList, filled by getList on
 * the first visit, on pull-to-refresh and on load-more. getList resolves the position to a source
 * (group members, local contacts or the paged employee directory), fetches it on an AsyncTask and
 * merges the rows back on the main thread, while the adapters report selection changes through the
 * Callback methods.
 */
package com.dortalio.manage.widget.user_selector;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.Button;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCursorResult;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.domain.EaseUser;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dortalio.bean.Contracts;
import com.dortalio.bean.blog.Dynamic;
import com.dortalio.manage.R;
import com.dortalio.manage.common.BaseActivity;
import com.dortalio.manage.common.OPCApplication;
import com.dortalio.manage.hyphenate.EaseHelper;
import com.dortalio.manage.widget.user_selector.adapter.UserAdapter;
import com.dortalio.manage.widget.user_selector.adapter.UserResultAdapter;
import com.dortalio.request.FindPageRequest;
import com.dortalio.response.EaseUserResponse;
import com.dortalio.response.FindContactListResponse;
import com.dortalio.uss.util.GsonUtils;
import com.dortalio.uss.util.RestService;
import com.dortalio.util.ErrorLog;
import com.dortalio.webservice.EasemobService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserSelectorActivity extends BaseActivity implements UserSelector.Callback {
    /**
     * Result extra holding the selected users as a JSON array; the launch extras below are the
     * ones UserSelector fills.
     */
    public static final String EXTRA_RESULT = "select_result";
    public static final String EXTRA_GROUP = "group_id";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_KEEP_ORIGINAL = "keep_original";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";

    /**
     * Values for EXTRA_SELECT_MODE; a launch without that extra falls back to MODE_MULTI in
     * initData.
     */
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    /**
     * Keys that getSelectedTab returns and the adapter receives to tell the sources apart; they
     * are not tab positions.
     */
    public static final String TAB_GROUP = "group";
    public static final String TAB_ADDRESS_LIST = "address_list";
    public static final String TAB_FRIEND = "friend";

    private TabLayout mTabLayout;
    private XRecyclerView mRecyclerView;
    private RecyclerView mResultView;
    private UserAdapter adapter;
    private UserResultAdapter resultAdapter;
    private Button btnOk;
    //分页
    private int pageSize = 20;
    /**
     * Zero-based page index per tab position; a missing key means the tab was never loaded, which
     * is how toTabItem decides to start the first fetch.
     */
    private HashMap<Integer,Integer> hashPage = new HashMap<>();
    /**
     * Rows loaded so far per tab position; load-more pages append here and a page-0 load clears it
     * first.
     */
    private HashMap<Integer,List<EaseUser>> hashList = new HashMap<>();
    /**
     * Current selection; initData may replace it with the launch defaults and hands it to both
     * adapters, and the OK button serializes it as the result.
     */
    private ArrayList<EaseUser> resultList = new ArrayList<>();

    /**
     * When null or empty there is no group-members tab, so every other tab sits one position
     * lower.
     */
    private String groupId = "";
    @Override
    public void findView() {
        setContentView(R.layout.oa_user_selector);
        mRecyclerView = (XRecyclerView) findViewById(R.id.recycler_view_message);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(OPCApplication.getInstance());
        mRecyclerView.setLayoutManager(mLayoutManager);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new UserAdapter(this);
        mRecyclerView.setAdapter(adapter);

        mResultView = (RecyclerView) findViewById(R.id.oa_user_selector_bottom_list);
        LinearLayoutManager resultLayoutManager = new LinearLayoutManager(OPCApplication.getInstance());
        resultLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mResultView.setLayoutManager(resultLayoutManager);
        ((SimpleItemAnimator) mResultView.getItemAnimator()).setSupportsChangeAnimations(false);
        resultAdapter = new UserResultAdapter(this);
        mResultView.setAdapter(resultAdapter);

        btnOk = (Button) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns resultList as it stands at the click, as JSON under EXTRA_RESULT with
                // RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra(EXTRA_RESULT, GsonUtils.toJson(resultList));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        mTabLayout = (TabLayout) findViewById(R.id.tabs);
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

        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //刷新时从第一页重新加载
                hashPage.put(mTabLayout.getSelectedTabPosition(), 0);
                // getList then sees page 0, so onPostExecute clears the tab's rows and ends the
                // refresh.
                getList();
            }

            // Load-more is enabled only on the address-list tab, so this advances that tab's page;
            // for example page 1 becomes 2 and the server is asked for page 3.
            @Override
            public void onLoadMore() {
                //取得当前tab
                Integer currIndex = mTabLayout.getSelectedTabPosition();
                //取得当前分页数据
                Integer iPage =hashPage.get(currIndex);
                //放入下一当前分页数据
                hashPage.put(currIndex, iPage + 1);
                //加载分页数据
                getList();
            }
        });

        super.findView();
    }

    @Override
    public void initData() {
        super.initData();
        //intent参数
        Intent intent = getIntent();
        //查询聊天群组id
        groupId = intent.getStringExtra(EXTRA_GROUP);
        //设置模式
        adapter.setMode(intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI));
        //是否保留原有数据
        String keepOriginal = intent.getStringExtra(EXTRA_KEEP_ORIGINAL);
        //默认选中数据
        String defaultListJson = intent.getStringExtra(EXTRA_DEFAULT_SELECTED_LIST);
        // An absent or empty default list leaves resultList as the empty list created with the
        // field.
        if (defaultListJson != null && defaultListJson.length() > 0) {
            resultList = GsonUtils.fromJson2Array(defaultListJson, EaseUser.class);
        }
        // The keepOriginal value is the raw launch string and is null if the extra is missing.
        adapter.setKeepOriginal(keepOriginal);
        adapter.setDefaultSelected(resultList);
        resultAdapter.setKeepOriginal(keepOriginal);
        resultAdapter.setList(resultList);
        //初始化tab
        initTab();
        //显示分页数据
        toTabItem();
    }
    /**
     * Tabs must exist before toTabItem runs, since it and getSelectedTab read the selected
     * position; the group-members tab comes first and is added only when a group id is set.
     */
    private void initTab(){
        if(groupId!=null && groupId.length()>0){
            mTabLayout.addTab(mTabLayout.newTab().setText("群成员"));
        }
        mTabLayout.addTab(mTabLayout.newTab().setText("好友"));
        mTabLayout.addTab(mTabLayout.newTab().setText("通讯录"));
    }
    /**
     * Maps the selected position to a tab key, allowing for the optional group tab: with a group,
     * position 1 is the friend tab, without one it is the address list. Any other position, such
     * as -1 when nothing is selected, falls back to the friend tab.
     */
    private String getSelectedTab() {
        Integer currIndex = mTabLayout.getSelectedTabPosition();
        if(groupId!=null && groupId.length()>0){
            switch (currIndex) {
                case 0:
                    return TAB_GROUP;
                case 1:
                    return TAB_FRIEND;
                case 2:
                    return TAB_ADDRESS_LIST;
                default:
                    return TAB_FRIEND;
            }
        }else{
            switch (currIndex) {
                case 0:
                    return TAB_FRIEND;
                case 1:
                    return TAB_ADDRESS_LIST;
                default:
                    return TAB_FRIEND;
            }
        }
    }

    /**
     * On a tab's first visit it records page 0 and an empty row list, then fetches; on later
     * visits it redisplays the cached rows with no request. Load-more is turned on only for the
     * address-list tab, the one source getList pages.
     */
    private void toTabItem(){
        Integer currIndex = mTabLayout.getSelectedTabPosition();
        String selectedTab = getSelectedTab();
        if(hashPage.containsKey(currIndex)==false){
            hashPage.put(currIndex,0);
            hashList.put(currIndex,new ArrayList<EaseUser>());
            getList();
        }
        else{
            adapter.setList(selectedTab, hashList.get(currIndex));
            adapter.notifyDataSetChanged();
        }

        if(selectedTab.equals(TAB_ADDRESS_LIST)){
            mRecyclerView.setLoadingMoreEnabled(true);
        }
        else{
            mRecyclerView.setLoadingMoreEnabled(false);
        }
    }

    /**
     * Fetches one batch for the selected tab in the background. Position, page and tab key are
     * captured before the task starts, so the rows are filed under the tab that asked for them
     * even if the user switches tabs meanwhile.
     */
    private void getList() {
        final int currIndex = mTabLayout.getSelectedTabPosition();
        final int PageIndex = hashPage.get(currIndex);
        final String selectedTab = getSelectedTab();
        new AsyncTask<Void, Dynamic, List<EaseUser>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected List<EaseUser> doInBackground(Void... params) {
                try {
                    if (selectedTab.equals(TAB_GROUP)) {
                        List<String> groupAdmins = new ArrayList<>();
                        EMGroup group = EMClient.getInstance().groupManager().getGroup(groupId);
                        // Owner and admins are gathered first; the member pages are appended after
                        // them.
                        groupAdmins.add(group.getOwner());
                        groupAdmins.addAll(group.getAdminList());

                        EMCursorResult<String> cursorResult = null;
                        // Member ids come in pages of 50; the first request passes an empty cursor
                        // and the loop stops once the returned cursor is null or empty.
                        do {
                            cursorResult = EMClient.getInstance().groupManager().fetchGroupMembers(groupId, cursorResult != null ? cursorResult.getCursor() : "", 50);
                            groupAdmins.addAll(cursorResult.getData());
                        } while (cursorResult.getCursor() != null && !cursorResult.getCursor().isEmpty());

                        Map<String, EaseUser> map = EaseHelper.getInstance().getContactList();
                        List<EaseUser> lists = new ArrayList<>();
                        List<String> ids = new ArrayList<>();

                        // Users found in local contacts are listed first in gathered order; the
                        // rest are looked up together in one server call and appended, and are
                        // dropped if that call gives no result.
                        for (String username : groupAdmins) {
                            if (map.containsKey(username)) {
                                lists.add(map.get(username));
                            } else {
                                //本地联系人中没有，需从服务器获取
                                ids.add(username);
                            }
                        }

                        if (ids.size() > 0) {
                            EaseUserResponse easeUserResponse = EasemobService.getInstance(UserSelectorActivity.this).getUsersByIDs(ids);
                            if (easeUserResponse != null && easeUserResponse.getResult() != null) {
                                lists.addAll(easeUserResponse.getResult());
                            }
                        }
                        return lists;

                    } else if (selectedTab.equals(TAB_FRIEND)) {
                        // The friend tab is the whole local contact map, unpaged, in the map's
                        // iteration order.
                        Map<String, EaseUser> map = EaseHelper.getInstance().getContactList();
                        List<EaseUser> lists = new ArrayList<>();
                        for (EaseUser easeUser : map.values()) {
                            lists.add(easeUser);
                        }
                        return lists;

                    } else {
                        FindPageRequest findPageRequest = new FindPageRequest();
                        // The server page is one-based while PageIndex is zero-based, so PageIndex
                        // 0 requests page "1".
                        findPageRequest.setPageIndex(""+(PageIndex+1));
                        findPageRequest.setPageSize(""+pageSize);
                        findPageRequest.setServerName("employeeserver");
                        findPageRequest.setMethodName("FindAll");

                        FindContactListResponse response = RestService.with(UserSelectorActivity.this, findPageRequest).getResponse(findPageRequest, FindContactListResponse.class);
                        List<EaseUser> lists = new ArrayList<>();
                        if (response != null && response.getResult() != null) {
                            for (Contracts contracts : response.getResult()) {
                                // Each directory entry becomes an EaseUser keyed by its user id,
                                // with name as nickname, record id as employee id and org as
                                // description.
                                EaseUser easeUser = new EaseUser(contracts.getUserId());
                                easeUser.setNickname(contracts.getName());
                                easeUser.setEmployeeId(contracts.getId());
                                easeUser.setDescription(contracts.getOrg());
                                lists.add(easeUser);
                            }
                        }
                        return lists;
                    }
                } catch (Exception e) {
                    // Any failure is logged and yields null, which onPostExecute treats as an
                    // empty page.
                    ErrorLog.save("加载联系人参照", e, true);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<EaseUser> easeUsers) {
                super.onPostExecute(easeUsers);
                List<EaseUser> lists = hashList.get(currIndex);
                // Page 0 is a first load or a refresh, so the tab's old rows are replaced rather
                // than appended to.
                if(PageIndex==0){
                    lists.clear();
                }
                if (easeUsers != null) {
                    for (EaseUser easeUser : easeUsers) {
                        lists.add(easeUser);
                    }
                }
                // A tab left while its request ran keeps the rows for its next visit.
                if (currIndex == mTabLayout.getSelectedTabPosition()) {
                    adapter.setList(selectedTab, lists);
                    adapter.notifyDataSetChanged();
                }
                if (selectedTab.equals(TAB_ADDRESS_LIST)) {
                    // A null or empty page ends load-more.
                    mRecyclerView.setNoMore(easeUsers == null || easeUsers.size() == 0);
                }
                // Ends whichever indicator started this load: the refresh header for page 0, the
                // load-more footer otherwise.
                if(PageIndex==0) {
                    mRecyclerView.refreshComplete();
                }
                else{
                    mRecyclerView.loadMoreComplete();
                }
            }
        }.execute();
    }

    /**
     * Each callback redraws both lists and labels the OK button with the selection count, for
     * example 确定(3) for three users, or plain 确定 when nothing is selected.
     */
    @Override
    public void onSingleUserSelected(EaseUser user) {
        adapter.notifyDataSetChanged();
        resultAdapter.notifyDataSetChanged();
        if (resultList.size() > 0) {
            btnOk.setText("确定(" + resultList.size() + ")");
        } else {
            btnOk.setText("确定");
        }
    }

    /**
     * Also scrolls the selected strip to its last entry.
     */
    @Override
    public void onUserSelected(EaseUser user) {
        adapter.notifyDataSetChanged();
        resultAdapter.notifyDataSetChanged();
        mResultView.scrollToPosition(resultList.size()-1);
        if (resultList.size() > 0) {
            btnOk.setText("确定(" + resultList.size() + ")");
        } else {
            btnOk.setText("确定");
        }
    }

    @Override
    public void onUserUnselected(EaseUser user) {
        adapter.notifyDataSetChanged();
        resultAdapter.notifyDataSetChanged();
        if (resultList.size() > 0) {
            btnOk.setText("确定(" + resultList.size() + ")");
        } else {
            btnOk.setText("确定");
        }
    }
}
