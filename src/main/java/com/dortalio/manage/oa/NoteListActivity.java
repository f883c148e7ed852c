/*
 * Lists work items of one document type from "taskserver"'s "FindAll" method, paged and optionally
 * filtered by the search box text. The type defaults to "10", and initData replaces it with a
 * non-empty "docType" intent extra. The same type decides which add screen the toolbar's add
 * action opens. Refresh, load-more, the keyboard search action and the clear button each set
 * pageIndex and call getList, which reads the query text at the moment it runs.
 */
package com.dortalio.manage.oa;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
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

public class NoteListActivity extends BaseActivity {
    private XRecyclerView mRecyclerView;
    private DynamicRecyclerAdapter mAdapter;
    private EditText query;
    /**
     * Type code sent as docType. It also selects the add screen in onOptionsItemSelected.
     */
    private String docType = "10";
    /**
     * Zero-based here; getList sends pageIndex + 1, so 0 goes out as "1".
     */
    private int pageIndex = 0;
    private int pageSize = 20;
    /**
     * Holds every page loaded so far and is passed to the adapter as is.
     */
    private ArrayList<Dynamic> noteList = new ArrayList<Dynamic>();

    @Override
    public void findView() {
        setContentView(R.layout.oa_dynamic_list);
        mRecyclerView = (XRecyclerView) findViewById(R.id.recycler_view_message);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(OPCApplication.getInstance());
        // Vertical orientation is set explicitly for the list.
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new DynamicRecyclerAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        //设置XRecyclerView的加载控件
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 0, which clears noteList on success.
                pageIndex = 0;
                getList();
            }

            @Override
            public void onLoadMore() {
                // Advanced before the call; onFail steps it back if the request fails.
                pageIndex++;
                getList();
            }
        });
        query = (EditText) findViewById(R.id.query);
        final ImageButton clearSearch = (ImageButton) this
                .findViewById(R.id.search_clear);
        query.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The clear button shows only while there is text; INVISIBLE keeps its space in
                // the layout.
                if (s.length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    clearSearch.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the keyboard's search action reloads and is consumed; other actions return
                // false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageIndex = 0;
                    getList();
                    hideSoftKeyboard();
                    return true;
                }
                return false;
            }
        });
        clearSearch.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged, which hides the button, then page 0 is
                // reloaded without a filter.
                query.getText().clear();
                pageIndex = 0;
                getList();
                hideSoftKeyboard();
            }
        });
        super.findView();
    }


    @Override
    public void setListenner() {

        super.setListenner();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
    private void getList(){
        Editable text = query.getText();
        FindDynamicRequest request = new FindDynamicRequest();
        request.setPageIndex(pageIndex + 1 + "");
        request.setPageSize(pageSize+"");
        request.setDocType(docType);
        // Trimmed, so a query of only spaces is sent as an empty search.
        request.setSearchText(text.toString().trim());
        request.setServerName("taskserver");
        request.setMethodName("FindAll");
        // A dialog appears only on the first page with text in the box, so plain loads and
        // refreshes show none. The length check counts the untrimmed text.
        RestService.with(this).newCall(request).showProgressDialog(pageIndex == 0&&text!=null&&text.length()>0).execute(FindDynamicListResponse.class, new RestService.OnSyncListener<FindDynamicListResponse>() {
            @Override
            public void onSuccess(FindDynamicListResponse response) {
                // Cleared before the null check, so an empty first page empties the list.
                if (pageIndex == 0) {
                    noteList.clear();
                }
                List<Dynamic> list = response.getResult();

                if(list!=null&&list.size()>0) {
                    // Pages are appended with no check by id, so items repeated across pages
                    // appear twice.
                    noteList.addAll(list);
                }
                mAdapter.setList(noteList);
                mAdapter.notifyDataSetChanged();
                if (pageIndex == 0) {
                    mRecyclerView.refreshComplete();
                } else {
                    mRecyclerView.loadMoreComplete();
                }
                // An empty or missing page stops load-more until a refresh returns data.
                mRecyclerView.setNoMore(list == null || list.size() == 0);
            }

            @Override
            public void onFail(FindDynamicListResponse response) {
                // The failed page is asked for again next time.
                if (pageIndex == 0) {
                    mRecyclerView.refreshComplete();
                } else {
                    // For example, a failed load of index 2 steps back to 1, and the next
                    // load-more asks for 2 again, sent as "3".
                    pageIndex--;
                    mRecyclerView.loadMoreComplete();
                }
            }
        });
    }
    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        // Without an intent nothing is loaded.
        if(intent == null){
            return;
        }
        String flag = intent.getStringExtra("docType");
        // A null or empty extra keeps the default "10".
        if(flag!=null&&flag.length()!=0){
            docType = flag;
        }
        // The first load runs only after docType is final.
        getList();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu
        getMenuInflater().inflate(R.menu.menu_add, menu);
        // Returning true makes the inflated add menu show.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_add) {
            Intent intent;
            // Each known code opens its add screen. An unknown code starts nothing, but the fade
            // transition below still runs.
            switch (docType) {
                case "10":
                    intent = new Intent(this, NoteAddActivity.class);
                    startActivity(intent);
                    break;
                case "11":
                    intent = new Intent(this, WeekAddActivity.class);
                    startActivity(intent);
                    break;
                case "12":
                    intent = new Intent(this, MonthAddActivity.class);
                    startActivity(intent);
                    break;
                case "02":
                    intent = new Intent(this, TaskActivity.class);
                    startActivity(intent);
                    break;
                case "04":
                    intent = new Intent(this, LeaveActivity.class);
                    startActivity(intent);
                    break;
                case "20":
                    intent = new Intent(this, NoticeAddActivity.class);
                    startActivity(intent);
                    break;
            }
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        return super.onOptionsItemSelected(item);
    }
}
