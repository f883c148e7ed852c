/*
 * Lists interns in pages of 20 from the employeeserver FindInternship call, with a search bar as
 * the list's header. pageIndex is the shared cursor: pull-to-refresh, a keyboard search and the
 * clear button reset it to 0, load-more advances it, and getList sends it with the trimmed search
 * text. The response callback replaces or extends contactsList depending on pageIndex, ends the
 * matching loading state and marks the end of data when a page comes back empty. initData loads
 * the first page.
 */
package com.dortalio.manage.office;

import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dortalio.bean.Contracts;
import com.dortalio.manage.R;
import com.dortalio.manage.common.BaseActivity;
import com.dortalio.manage.common.OPCApplication;
import com.dortalio.manage.office.adapter.ContactsListAdapter;
import com.dortalio.request.FindPageRequest;
import com.dortalio.response.FindContactListResponse;
import com.dortalio.uss.util.RestService;

import java.util.ArrayList;

public class StudentListActivity extends BaseActivity {

    private XRecyclerView mRecyclerView;
    private ContactsListAdapter adapter;

    private EditText query;
    private ImageButton clearSearch;

    /**
     * Zero-based here; getList sends pageIndex + 1, so pageIndex 2 requests page "3".
     */
    private int pageIndex = 0;
    private int pageSize = 20;

    /**
     * Accumulates every loaded page and is the list handed to the adapter.
     */
    private ArrayList<Contracts> contactsList = new ArrayList<>();

    @Override
    public void findView() {

        setContentView(R.layout.office_contacts_list);

        mRecyclerView = (XRecyclerView) findViewById(R.id.recycler_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(
                OPCApplication.getInstance());
        mRecyclerView.setLayoutManager(layoutManager);


        // The search bar is a recycler header, so its views are found through headView rather than
        // the activity.
        View headView = LayoutInflater.from(this).inflate(R.layout.search_bar, mRecyclerView, false);
        mRecyclerView.addHeaderView(headView);


        query = (EditText) headView.findViewById(R.id.query);
        clearSearch = (ImageButton) headView.findViewById(R.id.search_clear);

        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                getList();
            }

            @Override
            public void onLoadMore() {
                pageIndex++;
                getList();
            }
        });


        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing only toggles the clear button, and INVISIBLE keeps its layout space; a
                // search runs only on the keyboard search action.
                if (s.length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    clearSearch.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Other editor actions return false so their default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftKeyboard();
                    pageIndex = 0;
                    getList();
                    return true;
                }
                return false;
            }
        });

        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text also fires onTextChanged, which hides the button; then the
                // unfiltered first page is reloaded.
                query.getText().clear();
                pageIndex = 0;
                getList();
            }
        });


        // toolbar, an inherited field, is used only after super.findView() has run.
        super.findView();

        toolbar.setTitle("实习生");// 设置Toolbar标题
    }

    @Override
    public void setListenner() {
        super.setListenner();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void initData() {
        super.initData();

        getList();
    }


    protected void getList() {

        FindPageRequest request = new FindPageRequest();
        // 网络请求

        request.setPageIndex("" + (pageIndex + 1));
        request.setPageSize("" + pageSize);
        // The box is read on every call, so a load-more page uses whatever is typed now, even text
        // not yet searched.
        request.setSearchText(query.getText().toString().trim());

        request.setServerName("employeeserver");
        request.setMethodName("FindInternship");
        RestService.with(this).newCall(request).showProgressDialog(true)
                .execute(FindContactListResponse.class, new RestService.OnSyncListener<FindContactListResponse>() {
                    @Override
                    public void onSuccess(FindContactListResponse response) {
                        ArrayList<Contracts> result = response.getResult();

                        // A page-0 response replaces the list and later pages append; for example,
                        // a refresh gives up to 20 items and the next load-more adds up to 20
                        // more.
                        if (pageIndex == 0) {
                            contactsList.clear();
                        }

                        if (result != null && result.size() > 0) {
                            contactsList.addAll(result);
                        }

                        if (pageIndex == 0) {
                            mRecyclerView.refreshComplete();
                        } else {
                            mRecyclerView.loadMoreComplete();
                        }


                        // An empty page, the first one included, stops further load-more until a
                        // page with items arrives.
                        if (result == null || result.size() == 0) {
                            mRecyclerView.setNoMore(true);
                        } else {
                            mRecyclerView.setNoMore(false);
                        }

                        // After the first page, the adapter is given contactsList again and
                        // notifyDataSetChanged redraws the rows.
                        if (adapter == null) {
                            adapter = new ContactsListAdapter(StudentListActivity.this, contactsList);
                            mRecyclerView.setAdapter(adapter);
                        } else {
                            adapter.setContactsList(contactsList);
                            adapter.notifyDataSetChanged();
                        }

                        // Shown after any response that leaves the accumulated list empty.
                        if (contactsList == null || contactsList.size() == 0) {
                            showToast("未找到匹配的实习生");
                        }

                    }

                    @Override
                    public void onFail(FindContactListResponse response) {
                        // The failed page is asked for again next time.
                        if (pageIndex == 0) {
                            mRecyclerView.refreshComplete();
                        } else {
                            pageIndex--;
                            mRecyclerView.loadMoreComplete();
                        }
                    }
                });

    }


}
