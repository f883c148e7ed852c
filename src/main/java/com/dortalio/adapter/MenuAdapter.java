/*
 * Turns a flat list of Menu entries into groups of consecutive entries and shows them in an
 * expandable list, where each child row has a name and a drawable looked up by name. Both
 * constructors keep the list and build treeMenus once through GetTreeMenu, and every adapter query
 * reads treeMenus. Entries added to the source list after construction therefore do not appear.
 * Tapping a child row hands its Menu to menuRoute, which maps the menu code to an activity and
 * starts it with a fade transition.
 */
package com.dortalio.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortalio.bean.Menu;
import com.dortalio.manage.MainActivity;
import com.dortalio.manage.R;
import com.dortalio.manage.common.BaseMain;
import com.dortalio.manage.common.OPCApplication;
import com.dortalio.manage.lbs.EmployeePositionActivity;
import com.dortalio.manage.lbs.SignActivity;
import com.dortalio.manage.lbs.SignListActivity;
import com.dortalio.manage.lbs.SignTableActivity;
import com.dortalio.manage.lbs.TrackListActivity;
import com.dortalio.manage.oa.MessageMain;
import com.dortalio.manage.oa.NoteListActivity;
import com.dortalio.manage.oa.leave.LeaveActivity;
import com.dortalio.manage.oa.notice.NoticeAddActivity;
import com.dortalio.manage.oa.task.TaskActivity;
import com.dortalio.manage.oa.workrep.MonthAddActivity;
import com.dortalio.manage.oa.workrep.NoteAddActivity;
import com.dortalio.manage.oa.workrep.WeekAddActivity;
import com.dortalio.manage.office.ContactListActivity;
import com.dortalio.manage.office.StudentListActivity;
import com.dortalio.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单列表适配器
 * 
 * 
 */
public class MenuAdapter extends BaseExpandableListAdapter {

	/**
	 * 活动指针
	 */
	Activity activity;

	/**
	 * UI文件指针
	 */
	LayoutInflater inflater;
	/**
	 * 菜单集合
	 */
	private List<Menu> menus;
	/**
	 * 树型集合菜单
	 */
	private List<Menu> treeMenus;
	/**
	 * 菜单栏宽度(px)
	 */
	int width;
	/**
	 * 获取资源
	 */
	Resources resources;
	/**
	 * 地址通配符
	 */
	String url;

	/**
	 * This is null when the adapter is built through the MainActivity constructor.
	 */
	BaseMain baseMain;

	/**
	 * 构造器
	 * 
	 * @param activity
	 *            指针
	 * @param menus
	 *            获取的菜单
	 */
	public MenuAdapter(MainActivity activity, List<Menu> menus) {
		this.menus = menus;
		this.activity = activity;
		this.baseMain = null;
		inflater = LayoutInflater.from(activity);
		// Converts 30 dp to pixels, using the application object that MainActivity holds.
		width = DisplayUtil.dip2px(activity.opcApplication, 30);
		resources = activity.getResources();

		// This prefix forms a full resource name, package:drawable/ followed by the menu's url.
		// getIdentifier can then resolve it without separate type and package arguments.
		url = activity.getPackageName() + ":drawable/";

		// 得到树型
		GetTreeMenu(2);
	}

	/**
	 * 构造器{@link #MenuAdapter(MainActivity, List)}
	 */
	public MenuAdapter(Activity activity, List<Menu> menus, BaseMain baseMain) {
		this.menus = menus;
		this.activity = activity;
		this.baseMain = baseMain;

		inflater = LayoutInflater.from(activity);
		// A plain Activity has no opcApplication field, so this constructor converts the 30 dp
		// through the application singleton instead.
		width = DisplayUtil.dip2px(OPCApplication.getInstance(), 30);
		resources = activity.getResources();

		url = activity.getPackageName() + ":drawable/";

		// 得到树型
		GetTreeMenu(2);
	}

	/**
	 * 得到树型菜单
	 */
	private void GetTreeMenu(int view) {
		// The list is rebuilt from scratch. A view value of 1 groups entries by group1 and any
		// other value groups them by group2; both constructors pass 2.
		treeMenus = new ArrayList<Menu>();
		String old = "";
		String group = "";
		Menu item = null;

		// 获取扁平集合
		for (Menu m2 : menus) {
			// 获取要判断的字段
			if (view == 1)
				group = m2.getGroup1();
			else
				group = m2.getGroup2();

			// 如果没有主框架
			if (group == null || group.equals("")) {
				// An entry with an empty or null group2 falls back to its group1, so it joins a
				// group keyed by its main category.
				group = m2.getGroup1();
			}

			// 判断是否同组
			if (item != null && old.equals(group)) {
				// Only adjacent entries merge. Keys A, A, B, A give three groups: [m1, m2], [m3]
				// and [m4]. Input sorted by key is needed to get one group per key.
				item.getSonMenus().add(m2);
				continue;
			}

			// 保存之前的主菜单
			old = group;

			// 创建一个
			item = new Menu();
			// The new group takes group1 as its code even when entries are grouped by group2, so
			// two groups can end up with the same code.
			item.setCode(m2.getGroup1());
			item.getSonMenus().add(m2);

			// 保存项
			treeMenus.add(item);
		}
	}

	public Object getChild(int groupPosition, int childPosition) {
		return treeMenus.get(groupPosition).getSonMenus().get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		// The child id is its position within its group and is not stable, which matches
		// hasStableIds returning false.
		return childPosition;
	}

	@SuppressLint("InflateParams")
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		// 获得子项菜单
		Menu menu = treeMenus.get(groupPosition).getSonMenus().get(childPosition);

		ChildHolder holder = null;
		// 获得holder对象
		if (convertView == null) {
			holder = new ChildHolder();

			// The layout is inflated without a parent, and the holder caches the three child
			// lookups. A recycled row therefore skips findViewById.
			convertView = inflater.inflate(R.layout.main_menu_sub_item, null); // 加载布局

			holder.layout = (LinearLayout) convertView.findViewById(R.id.menu_LinearLayout);
			holder.name = (Button) convertView.findViewById(R.id.menu_text);
			holder.imageView = (ImageView) convertView.findViewById(R.id.menu_url);

			convertView.setTag(holder); // 设置tag
		} else {
			holder = (ChildHolder) convertView.getTag(); // 取得holder
		}

		// 设置文字
		holder.name.setText(menu.getName());
		// getIdentifier returns 0 when no drawable has that name.
		holder.imageView.setImageResource(resources.getIdentifier(url + menu.getUrl(), null, null));

		// 设置单击事件
		holder.layout.setTag(menu);
		// A recycled row gets a different Menu on each bind, so the listener reads the menu from
		// the view's tag at click time rather than capturing it.
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Menu m = (Menu) v.getTag();
				menuRoute(m, activity);
			}
		});

		return convertView;
	}

	/**
	 * 菜单导航
	 * 
	 * @param m
	 *            要前往的页面
	 * @param opcActivity
	 *            活动指针
	 */
	private void menuRoute(Menu m, Activity opcActivity) {
		// 跳转好的页面
		Intent intent = null;

		// 获得菜单代码
		String code = m.getCode();

		// A menu with no code, or with a code not matched below, starts nothing.
		if (code == null)
			return;

		// 跳到对应页面
		if (code.equals("Sign.SignIn")) {
			// 跳转到一个新界面
			intent = new Intent(opcActivity, SignActivity.class);
			// Both sign codes open SignActivity and differ only in the SignType extra: "0" here
			// and "1" in the next branch.
			intent.putExtra("SignType", "0");
		} else if (code.equals("Sign.SingOut")) {
			intent = new Intent(opcActivity, SignActivity.class);
			intent.putExtra("SignType", "1");
		} else if (code.equals("Sign.MySign")) {
			intent = new Intent(opcActivity, SignListActivity.class);
		} else if (code.equals("Sign.SignTable")) {
			intent = new Intent(opcActivity, SignTableActivity.class);
		} else if (code.equals("Sign.Check")) {
			intent = new Intent(opcActivity, EmployeePositionActivity.class);
		} else if (code.equals("Sign.Track")) {
			intent = new Intent(opcActivity, TrackListActivity.class);
		}else if (code.equals("Dynamic.WorkRep")) {
			intent = new Intent(opcActivity, NoteAddActivity.class);
		} else if (code.equals("Dynamic.Weekly")) {
			intent = new Intent(opcActivity, WeekAddActivity.class);
		} else if (code.equals("Dynamic.Monthly")) {
			intent = new Intent(opcActivity, MonthAddActivity.class);
		} else if (code.equals("Dynamic.Task")) {
			intent = new Intent(opcActivity, TaskActivity.class);
		} else if (code.equals("Dynamic.Leave")) {
			intent = new Intent(opcActivity, LeaveActivity.class);
		} else if (code.equals("Dynamic.WorkRepList")) {
			intent = new Intent(opcActivity, NoteListActivity.class);
		} else if (code.equals("OA.AddressList")) {
			intent = new Intent(opcActivity, ContactListActivity.class);
		} else if (code.equals("Dynamic.Notice")) {
			intent = new Intent(opcActivity, NoticeAddActivity.class);
		} else if ("Dynamic".equals(code)) {
			intent = new Intent(opcActivity, MessageMain.class);
		} else if ("Base.Student".equals(code)) {
			intent = new Intent(opcActivity, StudentListActivity.class);
		}

		// 开启新界面
		if (intent != null) {
			opcActivity.startActivity(intent);
			// The transition is set right after startActivity, because overridePendingTransition
			// applies to the activity start that was just requested.
			opcActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

	public int getChildrenCount(int groupPosition) {
		return treeMenus.get(groupPosition).getSonMenus().size();
	}

	public Object getGroup(int groupPosition) {
		return treeMenus.get(groupPosition);
	}

	public int getGroupCount() {
		return treeMenus.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@SuppressLint("InflateParams")
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder holder = null;
		if (convertView == null) {
			holder = new GroupHolder();

			convertView = inflater.inflate(R.layout.main_menu_group_item, null); // 加载布局
			holder.view = convertView.findViewById(R.id.menu_group_view);

			convertView.setTag(holder); // 设置tag
		} else {
			holder = (GroupHolder) convertView.getTag(); // 取得holder
		}

		return convertView;
	}

	public boolean hasStableIds() {
		// Group and child ids are plain positions, so they are declared unstable.
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class GroupHolder {
		View view;
	}

	class ChildHolder {
		ImageView imageView;
		LinearLayout layout;
		Button name;
	}

}
