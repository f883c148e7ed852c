/*
 * Shows a paged list of Dynamic records fetched through RestService under the method name "Blog"
 * in an XRecyclerView. maxId is the paging cursor: 0 means start from the top, otherwise it holds
 * the lowest BId received so far and goes out with the next request. Pull-to-refresh resets the
 * cursor and load-more reuses it, and both end in getList. onSuccess merges each page into
 * dataList, skipping ids already present, then passes that list to the adapter. findView must run
 * before getList, since the callbacks use mRecyclerView and adapter.
 */
package com.dortalio.manage.moments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dortalio.bean.blog.Dynamic;
import com.dortalio.manage.R;
import com.dortalio.manage.common.BaseMain;
import com.dortalio.manage.moments.adapter.BlogRecyclerAdapter;
import com.dortalio.request.FindDynamicRequest;
import com.dortalio.response.FindDynamicListResponse;
import com.dortalio.uss.util.RestService;

import java.util.ArrayList;
import java.util.List;

public class FindMainBlog extends BaseMain{
    private final String TAG = FindMainBlog.class.getSimpleName();
    private List<Dynamic> dataList;
    private BlogRecyclerAdapter adapter;
    private XRecyclerView mRecyclerView;
    /**
     * 0 marks a refresh or first load; after any page it holds the smallest BId seen.
     */
    private long maxId = 0;
    private int pageSize = 20;
    public FindMainBlog() {
        // Created once and handed to the adapter by reference in onSuccess, so the adapter's rows
        // and this list are the same object.
        dataList = new ArrayList<>();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_find_moments, container, false);
    }

    @SuppressLint("InflateParams")
    @Override
    public void findView() {
        mRecyclerView = (XRecyclerView) getView().findViewById(R.id.recycler_view_message);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new BlogRecyclerAdapter(getActivity());
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resetting the cursor makes the request start from the top and makes onSuccess
                // clear the old rows.
                maxId = 0;
                getList();
            }

            @Override
            public void onLoadMore() {
                getList();
            }
        });
    }

    @Override
    public void initData() {
        getList();
    }

    @Override
    public void setListener() {
    }

    private void getList() {
        FindDynamicRequest request = new FindDynamicRequest();
        // The page index is always "1"; moving through pages depends only on maxId.
        request.setPageIndex("1");
        request.setPageSize(String.valueOf(pageSize));
        request.setMaxId(maxId+"");
        request.setMethodName("Blog");
        request.setServerName("taskserver");
        RestService.with(getActivity()).newCall(request).showProgressDialog(false).execute(FindDynamicListResponse.class, new RestService.OnSyncListener<FindDynamicListResponse>() {
            @Override
            public void onSuccess(FindDynamicListResponse response) {
                List<Dynamic> lists = response.getResult();
                // maxId is read before the loop below changes it, so this still tells a refresh
                // apart from a load-more.
                if (maxId == 0)
                {
                    dataList.clear();
                    mRecyclerView.refreshComplete();
                    // A refresh starts again from the first item; load-more keeps the position.
                    mRecyclerView.scrollToPosition(0);
                }
                else
                {
                    mRecyclerView.loadMoreComplete();
                }
                if(lists!=null){
                    for (Dynamic item:lists) {
                        Boolean isHas = false;
                        // Linear scan for an equal id; getId must not return null or equals
                        // throws.
                        for (Dynamic list:dataList) {
                            if(item.getId().equals(list.getId())){
                                isHas = true;
                                break;
                            }
                        }
                        // Keeps the lowest BId, duplicates included. Example: maxId 0 and BIds 50,
                        // 49, 48 give 50, then 49, then 48, so the next load-more sends "48".
                        if(item.getBId()<maxId||maxId==0){
                            maxId = item.getBId();
                        }
                        if(!isHas){
                            dataList.add(item);
                        }
                    }
                }
                adapter.setList(dataList);
                adapter.notifyDataSetChanged();
                // An empty or null page disables further load-more.
                mRecyclerView.setNoMore(lists == null || lists.size() == 0);
            }

            @Override
            public void onFail(FindDynamicListResponse response) {
                // On failure only the matching spinner is stopped; dataList and maxId stay as they
                // were.
                if (maxId == 0) {
                    mRecyclerView.refreshComplete();
                } else {
                    mRecyclerView.loadMoreComplete();
                }
            }
        });
    }
}
