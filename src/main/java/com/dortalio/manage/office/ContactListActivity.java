/*
 * Shows a paged, searchable list of contacts fetched through the "employeeserver" FindAll call.
 * Pull-to-refresh, the keyboard search action and the clear button all reset pageIndex to 0 and
 * call getList, while load-more increments it. getList always sends the current search text, so a
 * filter carries across pages. The response callback uses pageIndex to decide whether to replace
 * or append to contactsList and which loading indicator on the XRecyclerView to stop.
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
import com.dortalio.uss.widget.XProgressDialog;

import java.util.ArrayList;

public class ContactListActivity extends BaseActivity {

    /**
     * Zero-based page counter kept locally; getList sends it plus one. The callbacks read it
     * again, so it must still hold the requested page when the response arrives.
     */
    private int pageIndex = 0;
    private int pageSize = 20;

    private XProgressDialog dialog;

    private EditText query;
    private ImageButton clearSearch;
    private ContactsListAdapter adapter;
    /**
     * Holds every loaded page and is passed to the adapter on creation and on each update.
     */
    private ArrayList<Contracts> contactsList = new ArrayList<Contracts>();

    private XRecyclerView mRecyclerView;

    @Override
    public void findView() {
        setContentView(R.layout.office_contacts_list);

        mRecyclerView = (XRecyclerView) findViewById(R.id.recycler_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(OPCApplication.getInstance());
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // Inflated with the list as parent but not attached, so the search bar gets list layout
        // params and becomes a header row that scrolls with the contacts.
        View header = LayoutInflater.from(this).inflate(R.layout.search_bar, mRecyclerView, false);
        mRecyclerView.addHeaderView(header);

        query = (EditText) header.findViewById(R.id.query);
        clearSearch = (ImageButton)header. findViewById(R.id.search_clear);

        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                getList();
            }

            @Override
            public void onLoadMore() {
                // Advanced before fetching, so the callback treats the response as a page to
                // append.
                pageIndex++;

                getList();
            }
        });

        query.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while there is text; INVISIBLE keeps its space in
                // the layout, so the field does not shift.
                if (s.length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    clearSearch.setVisibility(View.INVISIBLE);
                }
            }
        });

        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a new query from page one; returning
                // true consumes it, and other actions fall through to default handling.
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
            public void onClick(View v) {
                // Clearing the text also reloads from page one, so the list goes back to
                // unfiltered results.
                query.getText().clear();
                pageIndex = 0;
                getList();
            }
        });

        super.findView();
        toolbar.setTitle(getString(R.string.contact_corp));
    }


    @Override
    public void setListenner() {
        super.setListenner();

    }

    protected void getList() {

        FindPageRequest request = new FindPageRequest();
        // Server pages are one-based: pageIndex 0 is sent as "1", pageIndex 2 as "3".
        request.setPageIndex((pageIndex + 1) + "");
        request.setPageSize(pageSize + "");
        request.setSearchText(query.getText().toString().trim());
        request.setServerName("employeeserver");
        request.setMethodName("FindAll");

        RestService.with(this)
                .newCall(request)
                .showProgressDialog(true)
                .execute(FindContactListResponse.class, new RestService.OnSyncListener<FindContactListResponse>() {
                    @Override
                    public void onSuccess(FindContactListResponse response) {
                        ArrayList<Contracts> l = response.getResult();
                        // A first-page response replaces the list; later pages append to it.
                        if (pageIndex == 0) {
                            contactsList.clear();
                        }
                        if (l != null && l.size() > 0) {
                            contactsList.addAll(l);
                        }

                        // Stops whichever indicator started this request: pull-to-refresh for page
                        // zero, the load-more footer otherwise.
                        if (pageIndex == 0) {
                            mRecyclerView.refreshComplete();
                        } else {
                            mRecyclerView.loadMoreComplete();
                        }

                        // An empty or missing page turns load-more off; a non-empty page turns it
                        // back on, so a refresh after the end was reached allows paging again.
                        mRecyclerView.setNoMore(l == null || l.size() == 0);

                        // The adapter is created on the first success and reused afterwards, just
                        // handed the list and told to redraw.
                        if (adapter == null) {
                            adapter = new ContactsListAdapter(ContactListActivity.this, contactsList);
                            mRecyclerView.setAdapter(adapter);
                        } else {
                            adapter.setContactsList(contactsList);
                            adapter.notifyDataSetChanged();
                        }

                        // The toast fires whenever the accumulated list is still empty after this
                        // response, such as a search with no matches.
                        if (contactsList == null || contactsList.size() == 0) {
                            showToast("未找到匹配的通讯录");
                        }
                    }

                    @Override
                    public void onFail(FindContactListResponse response) {
                        // The failed page is asked for again next time.
                        if (pageIndex == 0) {
                            mRecyclerView.refreshComplete();
                        } else {
                            // Undoes the increment made by onLoadMore, so pageIndex points at the
                            // last page that loaded.
                            pageIndex--;
                            mRecyclerView.loadMoreComplete();
                        }
                    }
                });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }


    @Override
    public void initData() {
        super.initData();

        // The first load runs with pageIndex 0 and an empty search field, so it takes the refresh
        // path in the callbacks.
        getList();
    }


}
