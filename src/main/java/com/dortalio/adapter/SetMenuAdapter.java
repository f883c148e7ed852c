/*
 * Shows pre-grouped MenuGroup entries in an expandable list, where each child row shows a menu's
 * name and a drawable looked up by name. The grouping comes from the caller, so every adapter
 * query reads the MenuGroup list directly. Child taps go to the supplied BaseMain listener, which
 * receives a row whose tag is the menu code.
 */
package com.dortalio.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortalio.bean.Menu;
import com.dortalio.bean.MenuGroup;
import com.dortalio.manage.R;
import com.dortalio.manage.common.BaseMain;
import com.dortalio.manage.common.OPCApplication;
import com.dortalio.util.DisplayUtil;

import java.util.List;

public class SetMenuAdapter extends BaseExpandableListAdapter {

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
	private List<MenuGroup> menus;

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
	 * 后继处理
	 */
	BaseMain baseMain;

	/**
	 * 构造器
	 * 
	 * @param activity
	 *            指针
	 * @param menus
	 *            获取的菜单
	 * @param baseMain
	 *            后继处理
	 */
	public SetMenuAdapter(Activity activity, List<MenuGroup> menus, BaseMain baseMain) {
		this.menus = menus;
		this.activity = activity;

		inflater = LayoutInflater.from(activity);
		width = DisplayUtil.dip2px(OPCApplication.getInstance(), 30);
		resources = activity.getResources();
		// This forms the full resource name prefix package:drawable/, so getIdentifier can resolve
		// menu.getUrl() on its own.
		url = activity.getPackageName() + ":drawable/";
		this.baseMain = baseMain;

	}

	public Object getChild(int groupPosition, int childPosition) {
		return menus.get(groupPosition).getSonMenus().get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@SuppressLint("InflateParams")
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		List<Menu> child = menus.get(groupPosition).getSonMenus();
		// 获得子项菜单
		Menu menu = child.get(childPosition);
		int length = child.size();

		ChildHolder holder = null;
		// 获得holder对象
		if (convertView == null) {
			holder = new ChildHolder();

			// The layout is inflated without a parent. The holder caches the view lookups so a
			// recycled row skips findViewById.
			convertView = inflater.inflate(R.layout.main_menu_sub_item, null); // 加载布局

			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.menu_LinearLayout);
			holder.name = (Button) convertView.findViewById(R.id.menu_text);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.menu_url);

			convertView.setTag(holder); // 设置tag
		} else {
			holder = (ChildHolder) convertView.getTag(); // 取得holder
		}

		// 设置文字
		holder.name.setText(menu.getName());
		// getIdentifier returns 0 when no drawable has that name.
		holder.imageView.setImageResource(resources.getIdentifier(url
				+ menu.getUrl(), null, null));

		// 设置Tag即要前往的code，并获得对应点击事件
		holder.layout.setTag(menu.getCode());
		holder.layout.setOnClickListener(baseMain);

		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		return menus.get(groupPosition).getSonMenus().size();
	}

	public Object getGroup(int groupPosition) {
		return menus.get(groupPosition);
	}

	public int getGroupCount() {
		return menus.size();
	}

	public long getGroupId(int groupPosition) {
		// Group and child ids are plain positions, which is why hasStableIds returns false.
		return groupPosition;
	}

	@SuppressLint("InflateParams")
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder = null;
		if (convertView == null) {
			holder = new GroupHolder();

			convertView = inflater.inflate(R.layout.main_menu_group_item, null); // 加载布局
			holder.view = convertView.findViewById(R.id.menu_group_view);

			convertView.setTag(holder); // 设置tag
		} else {
			holder = (GroupHolder) convertView.getTag(); // 取得holder
		}
		// Group rows carry no per-group content; each group shows the same inflated layout.
		return convertView;
	}

	public boolean hasStableIds() {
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
