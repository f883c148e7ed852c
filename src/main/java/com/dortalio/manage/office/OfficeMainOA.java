/*
 * Shows attendance figures and dynamic counts for a chosen range (today, this week or this month)
 * above a menu list that stays expanded. findView binds the widgets, computes the three range
 * start dates once through init and fills the menu; onResume then replays a refresh click so both
 * panels load. Each tab click records the range in flag, restyles the three tabs, blanks the six
 * figures and fires two independent report requests whose callbacks write the figures back. The
 * refresh button and onResume reuse flag to reload whichever range is selected.
 */
package com.dortalio.manage.office;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.adapter.MenuAdapter;
import com.dortalio.manage.R;
import com.dortalio.manage.common.BaseMain;
import com.dortalio.manage.common.OPCApplication;
import com.dortalio.manage.lbs.SignListActivity;
import com.dortalio.manage.oa.MessageMain;
import com.dortalio.manage.office.bean.AttendanceBean;
import com.dortalio.manage.office.bean.DynamicAmountBean;
import com.dortalio.uss.util.RestService;
import com.dortalio.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class OfficeMainOA extends BaseMain {

	/**
	 * Attendance panel: leave, late and total attendance days, filled by getAttendanceDays.
	 */
	TextView tv_today, tv_week, tv_month, tv_leave, tv_late,tv_attendance;
	/**
	 * Dynamic panel: received, uncompleted and completed counts, filled by getDynamicAmount.
	 */
	TextView tv_receive, tv_nocomplete, tv_complete;
	ImageView imv_refresh;
	RelativeLayout rl_attenceDay, rl_dynamicAmount;

	/**
	 * Accent colour parsed in findView from the office_text_color string resource; used for
	 * unselected tab text and for the selected week tab's background.
	 */
	int colorf;
	/**
	 * View id of the selected range tab; the refresh branch treats any value other than tv_today
	 * or tv_week as the month range.
	 */
	int flag;
	SimpleDateFormat sdf;
	Date date;
	/**
	 * All three are yyyy-MM-dd strings fixed when init runs; every request sends one start date as
	 * DocDateMin and currentDate as DocDateMax.
	 */
	String currentDate, weekFirstDate, monthFirstDate;
	ExpandableListView listView;
	MenuAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.main_office_oa, parent, false);
	}

	private void init() {
		// flags
		flag = R.id.tv_today;
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		date = new Date();
		currentDate = sdf.format(date);
		int week = TimeUtils.getWeekDay(currentDate);
		// A weekday of 0 makes the week start today; otherwise getDateBefore is asked for week - 1
		// days earlier.
		if (week == 0)
			weekFirstDate = currentDate;
		else
			weekFirstDate = TimeUtils.getDateBefore(sdf, date, week - 1);
		// Characters 8 to 10 of yyyy-MM-dd are the day of month; on day 15, for example,
		// getDateBefore is asked for 14 days earlier, while day 1 uses today itself.
		int day = Integer.parseInt(currentDate.substring(8, 10));
		if (day == 1) {
			monthFirstDate = currentDate;
		} else {
			monthFirstDate = TimeUtils.getDateBefore(sdf, date, day - 1);
		}

	}

	@SuppressLint("InflateParams")
	@Override
	public void findView() {
		View view = getView();
		tv_today = (TextView) view.findViewById(R.id.tv_today);
		tv_week = (TextView) view.findViewById(R.id.tv_week);
		tv_month = (TextView) view.findViewById(R.id.tv_month);
		tv_leave = (TextView) view.findViewById(R.id.tv_leave);
		tv_late = (TextView) view.findViewById(R.id.tv_late);
		tv_attendance = (TextView) view.findViewById(R.id.tv_attendance);
		tv_receive = (TextView) view.findViewById(R.id.tv_receive);
		tv_nocomplete = (TextView) view.findViewById(R.id.tv_nocomplete);
		tv_complete = (TextView) view.findViewById(R.id.tv_complete);
		imv_refresh = (ImageView) view.findViewById(R.id.imv_refresh);
		rl_attenceDay = (RelativeLayout) view.findViewById(R.id.rl_attenceDay);
		rl_dynamicAmount = (RelativeLayout) view
				.findViewById(R.id.rl_dynamicAmount);
		listView = (ExpandableListView) view.findViewById(R.id.office_listView);
		listView.setFocusable(false);
		// Returning true consumes group clicks, so tapping a group cannot collapse it; together
		// with updateListView expanding every group, the menu stays fully open.
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});

		colorf = Color.parseColor(getActivity()
				.getString(R.color.office_text_color));

		// The dates set by init are read by every load in onClick, including the one onResume
		// issues.
		init();
		updateListView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both panels are reloaded for the selected range, as the refresh button does.
		onClick(imv_refresh);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		// Each tab case highlights its own tab with white text on the accent colour or a coloured
		// drawable, resets the other two tabs, then blanks and reloads both panels for its range.
		switch (v.getId()) {
		case R.id.tv_today:
			flag = R.id.tv_today;
			tv_today.setTextColor(Color.WHITE);
			tv_today.setBackgroundResource(R.drawable.view_bg_left_color);
			tv_week.setTextColor(colorf);
			tv_week.setBackgroundColor(Color.WHITE);
			tv_month.setTextColor(colorf);
			tv_month.setBackgroundResource(R.drawable.view_bg_right);

			// Blanking first keeps the previous range's figures from showing while the new
			// requests are in flight, or after they fail.
			setNullData();
			getAttendanceDays(currentDate, currentDate);
			getDynamicAmount(currentDate, currentDate);
			break;
		case R.id.tv_week:
			flag = R.id.tv_week;
			tv_today.setTextColor(colorf);
			tv_today.setBackgroundResource(R.drawable.view_bg_left);
			tv_week.setTextColor(Color.WHITE);
			tv_week.setBackgroundColor(colorf);
			tv_month.setTextColor(colorf);
			tv_month.setBackgroundResource(R.drawable.view_bg_right);

			setNullData();
			getAttendanceDays(weekFirstDate, currentDate);
			getDynamicAmount(weekFirstDate, currentDate);
			break;
		case R.id.tv_month:
			flag = R.id.tv_month;
			tv_today.setTextColor(colorf);
			tv_today.setBackgroundResource(R.drawable.view_bg_left);
			tv_week.setTextColor(colorf);
			tv_week.setBackgroundColor(Color.WHITE);
			tv_month.setTextColor(Color.WHITE);
			tv_month.setBackgroundResource(R.drawable.view_bg_right_color);

			setNullData();
			getAttendanceDays(monthFirstDate, currentDate);
			getDynamicAmount(monthFirstDate, currentDate);
			break;
		case R.id.imv_refresh:
			setNullData();
			if (flag == R.id.tv_today) {
				getAttendanceDays(currentDate, currentDate);
				getDynamicAmount(currentDate, currentDate);
			} else if (flag == R.id.tv_week) {
				getAttendanceDays(weekFirstDate, currentDate);
				getDynamicAmount(weekFirstDate, currentDate);
			} else {
				getAttendanceDays(monthFirstDate, currentDate);
				getDynamicAmount(monthFirstDate, currentDate);
			}
			break;
		// 考勤日报
		case R.id.rl_attenceDay:
			startActivity(new Intent(getActivity(), SignListActivity.class));
			break;
		// 动态提醒
		case R.id.rl_dynamicAmount:
			startActivity(new Intent(getActivity(), MessageMain.class));
			break;
		}

	}

	@Override
	public void setListener() {
		tv_today.setOnClickListener(this);
		tv_week.setOnClickListener(this);
		tv_month.setOnClickListener(this);

		imv_refresh.setOnClickListener(this);
		rl_attenceDay.setOnClickListener(this);
		rl_dynamicAmount.setOnClickListener(this);
	}

	private void setNullData() {
		tv_leave.setText("");
		tv_late.setText("");
		tv_attendance.setText("");
		
		tv_receive.setText("");
		tv_nocomplete.setText("");
		tv_complete.setText("");

	};

	/**
	 * 更新数据
	 * */
	void updateListView() {
		// The adapter is built once, from the application's menus with this fragment as its
		// listener; later calls only re-expand the groups.
		if (adapter == null) {
			adapter = new MenuAdapter(getActivity(), OPCApplication
					.getInstance().getMenus(), this);
			listView.setAdapter(adapter);
		}

		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}
	}

	private void getDynamicAmount(String start, String end) {
		try {
			JSONObject request = new JSONObject();
			// Empty employee and department lists go with the date bounds; getAttendanceDays sends
			// the same request shape.
			request.put("DocDateMin", start);
			request.put("DocDateMax", end);
			request.put("ListEmployeeId", "");
			request.put("ListDeptId", "");

			// Runs without a progress dialog, and the fields are written only when the status is
			// 1, so another status or an onFail leaves them blank. An exception while building or
			// sending the request is caught and ignored.
			RestService.with(getActivity(), "reportServer",
					"GetEmployeeDynamicAmount").newCall(request).showProgressDialog(false)
					.execute(DynamicAmountBean.class,
							new RestService.OnSyncListener<DynamicAmountBean>() {
								@Override
								public void onSuccess(DynamicAmountBean bean) {
									if (bean.getStatus() == 1) {
										DynamicAmountBean.DynamicResult result = bean.getResult();
										tv_receive.setText(result
												.getDynamicReceived());
										tv_nocomplete.setText(result
												.getDynamicUncomplete());
										tv_complete.setText(result
												.getDynamicCompleted());
									}
								}

								@Override
								public void onFail(DynamicAmountBean bean) {
								}
							});
		} catch (Exception e) {

		}

	}



	private void getAttendanceDays(String start, String end) {
		try {
			JSONObject request = new JSONObject();
			request.put("DocDateMin", start);
			request.put("DocDateMax", end);
			request.put("ListEmployeeId", "");
			request.put("ListDeptId", "");

			RestService.with(getActivity(), "reportServer",
					"GetEmployeeAttendanceDays").newCall(request).showProgressDialog(false)
					.execute(AttendanceBean.class,
							new RestService.OnSyncListener<AttendanceBean>() {
								@Override
								public void onSuccess(AttendanceBean bean) {
									// A null bean or a status other than 1 leaves the three
									// attendance fields blank.
									if (bean != null && bean.getStatus() == 1) {
										AttendanceBean.AttendanceResult result = bean.getResult();
										tv_leave.setText(result.getLeaveDays());
										tv_late.setText(result.getLateAttendanceDays());
										tv_attendance.setText(result.getAllAttendanceDays());
									}
								}

								@Override
								public void onFail(AttendanceBean bean) {

								}
							});
		} catch (Exception e) {

		}
	}

}
