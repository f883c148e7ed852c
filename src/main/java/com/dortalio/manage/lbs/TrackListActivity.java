/*
 * Lists employee track records from the employee server, 20 per page, filtered by the trimmed
 * search text. Search, Enter, refresh and initial load reset pageIndex to 0, and getData then
 * replaces trackList. Load-more appends the next page to trackList. Tapping a row opens
 * TrackOneActivity with that track's coordinates, name, date and address as extras.
 */
package com.dortalio.manage.lbs;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dortalio.bean.lbs.Track;
import com.dortalio.manage.R;
import com.dortalio.manage.common.BaseActivity3;
import com.dortalio.manage.lbs.adapter.TrackListAdapter;
import com.dortalio.request.FindTrackRequest;
import com.dortalio.response.FindTrackListResponse;
import com.dortalio.uss.util.RestService;
import com.dortalio.uss.widget.XListView;
import com.dortalio.uss.widget.XProgressDialog;

import java.util.ArrayList;

public class TrackListActivity extends BaseActivity3{
	XListView listView;
	TrackListAdapter adapter;
	EditText edit;
	Button search;
	String searchText;
	
	int pageIndex = 0;
	boolean isChange = false,isFirst = true,isFresh;
	XProgressDialog dialog;
	
	ArrayList<Track> trackList = new ArrayList<Track>();

	@Override
	public void findView() {	
		setContentView(R.layout.lbs_track_list);
		listView = (XListView) findViewById(R.id.office_tracklist_listView);
		edit = (EditText) findViewById(R.id.office_tracklist_edittext);
		search = (Button) findViewById(R.id.office_tracklist_search);
		// Enables pull-up loading, which reaches onLoadMore.
		listView.setPullLoadEnable(true);
		super.findView();
		title.setText(getResources().getString(R.string.sign_track_list));
	}

	@Override
	public void setListenner() {
		search.setOnClickListener(TrackListActivity.this);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				pageIndex = 0;
				isFresh = true;
				getData();
			}
			@Override
			public void onLoadMore() {
				getData();
			}
		});
		edit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only Enter key-down searches, and only while the input method is active.
				// Returning false keeps default key handling.
				if (KeyEvent.KEYCODE_ENTER == keyCode
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

						pageIndex = 0;
						isFresh = true;
						isFirst = true;
						getData();
					}
				}
				return false;
			}
		});
		super.setListenner();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.office_tracklist_search:
			pageIndex = 0;
			isFresh = true;
			isFirst = true;
			getData();
			break;
		// The row's tag must hold an Integer index into trackList, which selects the track whose
		// fields are passed on.
		case R.id.postion_employee_item_RelativeLayout:
			RelativeLayout layout = (RelativeLayout) v;
			int index = (Integer) layout.getTag();
			Track track = trackList.get(index);
			Intent intent = new Intent(TrackListActivity.this,TrackOneActivity.class);
			// These extra keys are the ones TrackOneActivity reads when it receives no SignWorkId.
			intent.putExtra("LAT", track.getlAT());
			intent.putExtra("LON", track.getlON());
			intent.putExtra("Name", track.getEmployeeName());
			intent.putExtra("Date", track.getDocDate());
			intent.putExtra("Address", track.getAddress());
			startActivity(intent);
			break;
		}
	}

	@Override
	public void initData() {
		super.initData();
		getData();
	}
	
	private void updateListView(){
		// An empty result shows a toast and redraws the emptied rows.
		if (trackList == null || trackList.size() == 0) {
			showToast("未找到数据");
			if (adapter != null)
				adapter.notifyDataSetChanged();
			listView.onUpDate();
		} else {
			if(adapter==null){
				adapter = new TrackListAdapter(TrackListActivity.this,trackList);
				listView.setAdapter(adapter);
			}
			else{
				adapter.setList(trackList);
				adapter.notifyDataSetChanged();
			}
			listView.onUpDate();
		}
	}

	protected void getData() {
		FindTrackRequest request = new FindTrackRequest();
		// Pages are requested 1-based: pageIndex 0 sends "1".
		request.setPageIndex(pageIndex+1+"");
		request.setPageSize("20");
		request.setSearchText(edit.getText().toString().trim());
		request.setServerName("employeeserver");
		request.setMethodName("FindTrack");

		RestService.with(this)
		.newCall(request)
		.showProgressDialog(pageIndex == 0)
		.execute(FindTrackListResponse.class,new RestService.OnSyncListener<FindTrackListResponse>(){
				@Override
				public void onSuccess(FindTrackListResponse response) {
					// Page 0 clears the list first. A new search that returns nothing leaves
					// trackList empty, so updateListView shows the toast. A load-more that adds
					// nothing after earlier pages keeps trackList non-empty and shows no toast.
					if(pageIndex==0)
						trackList.clear();
					trackList.addAll(response.getResult());
					pageIndex++;
					updateListView();
				}
				@Override
				public void onFail(FindTrackListResponse response) {
					// On failure the list keeps its rows and pageIndex is unchanged, so the next
					// load-more requests the same page again.
					listView.onUpDate();
				}
		});
	}	
}
