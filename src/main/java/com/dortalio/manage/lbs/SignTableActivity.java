/*
 * Shows a weekly sign-in table for a seven-day range held in docDateMin and docDateMax. Initial
 * load, week buttons, date picker, search and pull-to-refresh all reset pageIndex and call
 * getList. getList requests 20 rows per page from the report server and appends them to signList,
 * which feeds the adapter. Tapping a non-empty day cell opens SignListActivity for that day and
 * the employee stored in the cell's tag. setListenner uses the views that findView assigns.
 */
package com.dortalio.manage.lbs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.dortalio.manage.R;
import com.dortalio.manage.common.BaseActivity3;
import com.dortalio.manage.lbs.adapter.SignTableAdapter;
import com.dortalio.request.FindSignTableRequest;
import com.dortalio.response.FindSignTableResponse;
import com.dortalio.uss.util.RestService;
import com.dortalio.uss.widget.XListView;
import com.dortalio.uss.widget.XProgressDialog;
import com.dortalio.util.AllDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SignTableActivity extends BaseActivity3{
	XListView listView;
	SignTableAdapter adapter;
	EditText editView;
	
	Button search,preWeek,nextWeek;
	
	int year,month,day;
	private int count;//记录日期监听事件 执行的次数
	
	/**
	 * Counts pages loaded so far, and the request sends pageIndex+1. For example, 0 asks for page
	 * "1", and a successful response raises pageIndex to 1, so the next load-more asks for page
	 * "2".
	 */
	int pageIndex = 0;
	/**
	 * isRequesting is true from the start of getList until either callback runs. Only onRefresh
	 * checks it.
	 */
	boolean isFirst = true,isFresh,isRequesting = false;
	XProgressDialog dialog;
	
	/**
	 * Both strings are shifted, shown in the title and sent to the server. The title drops their
	 * first five characters and turns the remaining dashes into dots, so each string must be at
	 * least five characters long.
	 */
	String docDateMin,docDateMax;
	
	SimpleDateFormat format = new SimpleDateFormat("MM.dd");
	List<FindSignTableResponse.SignTableHeader> signList = new ArrayList<FindSignTableResponse.SignTableHeader>();
	MyOnDateSetListener myOnDateSetListener = new MyOnDateSetListener();

	@Override
	public void findView() {
		setContentView(R.layout.lbs_sign_table);
		listView = (XListView) findViewById(R.id.sign_table_listView);
		editView = (EditText) findViewById(R.id.sign_table_edittext);
		nextWeek = (Button) findViewById(R.id.signtable_nextweek);
		preWeek = (Button) findViewById(R.id.signtable_preweek);
		search = (Button) findViewById(R.id.sign_table_search);
		// Enables pull-up loading, which reaches onLoadMore.
		listView.setPullLoadEnable(true);
		super.findView();
	}

	@Override
	public void setListenner() {
		title.setOnClickListener(SignTableActivity.this);
		preWeek.setOnClickListener(SignTableActivity.this);
		nextWeek.setOnClickListener(SignTableActivity.this);
		search.setOnClickListener(this);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A refresh goes back to page one. If a request is still running, the flags are
				// reset but no new request is sent.
				pageIndex = 0;
				isFresh = true;
				if(!isRequesting)
					getList();
			}
			
			@Override
			public void onLoadMore() {
				// Load-more has no isRequesting check and asks for the page after the last one
				// loaded.
				getList();
			}
		});
		editView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down half of Enter triggers a search, so each press searches once.
				// Returning false lets the EditText handle the key as usual.
				if (KeyEvent.KEYCODE_ENTER == keyCode
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					// The search runs only while the input method is active. Otherwise Enter does
					// nothing here.
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
						pageIndex = 0;
						isFresh = true;
						isFirst = true;
						getList();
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
		case R.id.sign_table_search:
			pageIndex = 0;
			isFresh = true;
			isFirst = true;
			getList();
			break;
		case R.id.signtable_nextweek:
			isFirst = true;
			pageIndex =0;
			isFresh =true;
			// Shifts both ends by seven days, so the range keeps its length.
			docDateMin = AllDate.getDateByXDateXDay(docDateMin,7);
			docDateMax = AllDate.getDateByXDateXDay(docDateMax,7);
			title.setText(docDateMin.substring(5).replace("-", ".")+"~"+
					docDateMax.substring(5).replace("-", ".")+getResources().getString(R.string.sign_table));
			getList();
			break;
		case R.id.signtable_preweek:
			isFirst = true;
			pageIndex =0;
			isFresh =true;
			docDateMin = AllDate.getDateByXDateXDay(docDateMin,-7);
			docDateMax = AllDate.getDateByXDateXDay(docDateMax,-7);
			title.setText(docDateMin.substring(5).replace("-", ".")+"~"+
					docDateMax.substring(5).replace("-", ".")+getResources().getString(R.string.sign_table));
			getList();
			break;
		case R.id.unvisit_top_title:			// 切换日期
			// The id must match the case in onCreateDialog. Each pick starts with count at 0.
			count = 0;
			showDialog(1111);
			break;
		
		// Cells 1 to 7 map to docDateMin plus 0 to 6 days, and cell 7 uses docDateMax directly. A
		// cell with empty text is ignored, and the tag supplies the employee string.
		case R.id.sign_table_item_amday1:
			if(((TextView)v).getText().toString().equals(""))
				return;
			lookInfo(docDateMin,(String) v.getTag());
			break;
		case R.id.sign_table_item_amday2:
			if(((TextView)v).getText().toString().equals(""))
				return;
			lookInfo(AllDate.getDateByXDateXDay(docDateMin,1),(String) v.getTag());
			break;
		case R.id.sign_table_item_amday3:
			if(((TextView)v).getText().toString().equals(""))
				return;
			lookInfo(AllDate.getDateByXDateXDay(docDateMin,2),(String) v.getTag());
			break;
		case R.id.sign_table_item_amday4:
			if(((TextView)v).getText().toString().equals(""))
				return;
			lookInfo(AllDate.getDateByXDateXDay(docDateMin,3),(String) v.getTag());
			break;
		case R.id.sign_table_item_amday5:
			if(((TextView)v).getText().toString().equals(""))
				return;
			lookInfo(AllDate.getDateByXDateXDay(docDateMin,4),(String) v.getTag());
			break;
		case R.id.sign_table_item_amday6:
			if(((TextView)v).getText().toString().equals(""))
				return;
			lookInfo(AllDate.getDateByXDateXDay(docDateMin,5),(String) v.getTag());
			break;
		case R.id.sign_table_item_amday7:
			if(((TextView)v).getText().toString().equals(""))
				return;
			lookInfo(docDateMax,(String) v.getTag());
			break;
		}
	}
	
	/**
	 * Passes the day, the employee and this activity's name as extras, then replaces the default
	 * transition with a fade.
	 */
	private void lookInfo(String date,String employee){
		Intent intent = new Intent(SignTableActivity.this,SignListActivity.class);
		intent.putExtra("DocDate",date);
		intent.putExtra("Employee",employee);
		intent.putExtra("Activity","SignTableActivity");
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public void initData() {
		super.initData();
		// year, month and day seed the date picker. They are not updated by later picks.
		Calendar c = Calendar.getInstance();// 获取当前日期
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		// Calendar months are 0-based, so the stored month is converted to 1-based. onCreateDialog
		// subtracts 1 again for DatePickerDialog.
		month += 1;
		// The range is derived from the current time through AllDate and loaded immediately.
		docDateMin = AllDate.getMonDateByStr(AllDate.getCurrentTime());
		docDateMax = AllDate.getSunDateByStr(AllDate.getCurrentTime());
		title.setText(docDateMin.substring(5).replace("-", ".")+"~"+
				docDateMax.substring(5).replace("-", ".")+getResources().getString(R.string.sign_table));
		getList();
	}
	
	private void getList(){
		isRequesting = true;
		// The week buttons are disabled while a request runs, so a shift cannot change the dates
		// mid-request. Both callbacks re-enable them.
		preWeek.setClickable(false);
		nextWeek.setClickable(false);
		
		FindSignTableRequest request = new FindSignTableRequest();
		request.setSearchText(editView.getText().toString().trim());
		request.setServerName("reportserver");
		request.setMethodName("GetCheckingTable");
		request.setPageIndex(pageIndex+1+"");
		request.setPageSize("20");
		request.setDocDateMin(docDateMin);
		request.setDocDateMax(docDateMax);

		RestService.with(this)
	    .newCall(request)
	    .showProgressDialog(pageIndex == 0)
	    .execute(FindSignTableResponse.class, new RestService.OnSyncListener<FindSignTableResponse>(){
				@Override
				public void onSuccess(FindSignTableResponse response) {
					isRequesting = false;
					preWeek.setClickable(true);
					nextWeek.setClickable(true);
					// A first-page response replaces the list, and later pages append. pageIndex
					// rises only on success, so a failed load-more retries the same page.
					if(pageIndex==0)
						signList.clear();
					signList.addAll(response.getResult());
					pageIndex++;
					updateListView();
				}
				@Override
				public void onFail(FindSignTableResponse response) {
					isRequesting = false;
					preWeek.setClickable(true);
					nextWeek.setClickable(true);
				}
		});
	}

	/**
	 * The first call creates the adapter over signList. Later calls hand it the same list and
	 * notify it.
	 */
	private void updateListView() {
		if (adapter == null) {
			adapter = new SignTableAdapter(SignTableActivity.this,signList);
			listView.setAdapter(adapter);
		} else {
			adapter.setTableList(signList);
			adapter.notifyDataSetChanged();
		}
		listView.onUpDate();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// This id must match the showDialog call in onClick. Any other id returns null.
		case 1111:// 选择日期
			dialog = new DatePickerDialog(this, myOnDateSetListener, year, month-1, day);
			break;
		}
		return dialog;
	}

	private class MyOnDateSetListener implements DatePickerDialog.OnDateSetListener {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Within one pick the first call proceeds and sets count to 1; a second call for the
			// same pick resets it to 0 and returns without reloading.
			if (count > 0) {
				count = 0;
				return;
			}
			count++;
			
			// monthOfYear is 0-based, so 1 is added. Month and day are not zero-padded:
			// monthOfYear 2 and dayOfMonth 5 give a "-3-5" suffix.
			String date = year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
			docDateMin = AllDate.getMonDateByStr(date);
			docDateMax = AllDate.getSunDateByStr(date);
			title.setText(docDateMin.substring(5).replace("-", ".")+"~"+
					docDateMax.substring(5).replace("-", ".")+getResources().getString(R.string.sign_table));
			pageIndex = 0;
			isFresh = true;
			isFirst = true;
			getList();
		}
	}
}
