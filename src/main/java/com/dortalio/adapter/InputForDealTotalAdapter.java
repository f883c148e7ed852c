/*
 * Shows each OpcEnum option as a row with its name and a radio button that is checked when the
 * option's isCkeck flag is set. Clicks on either widget go to the activity passed in, and each
 * widget's tag holds the row position so the handler can find the option. The activity can swap
 * the backing list through setEnumList.
 */
package com.dortalio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dortalio.bean.OpcEnum;
import com.dortalio.manage.R;
import com.dortalio.manage.common.BaseActivity;

import java.util.List;

public class InputForDealTotalAdapter extends BaseAdapter {

	/**
	 * 填充视图
	 */
	LayoutInflater inflater;
	/**
	 * 活动句柄
	 */
	BaseActivity activity;
	/**
	 * 选项集合
	 */
	List<OpcEnum> enumList;

	public InputForDealTotalAdapter(BaseActivity activity, List<OpcEnum> enumList) {
		super();
		this.inflater = LayoutInflater.from(activity);
		this.activity = activity;
		this.enumList = enumList;
	}

	/**
	 * 返回显示项数量
	 */
	@Override
	public int getCount() {

		return enumList.size();
	}

	/**
	 * 获取项
	 */
	@Override
	public Object getItem(int position) {

		return enumList.get(position);
	}

	/**
	 * 获取ID
	 */
	@Override
	public long getItemId(int position) {

		// The row id is just its position, so ids shift whenever the list changes.
		return position;
	}

	/**
	 * 显示选项
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 取出项
		OpcEnum oe = enumList.get(position);
		// 加载项布局文件
		View view = inflater.inflate(R.layout.inputfordealtotal_item, null);

		// 获取控件
		TextView nameText = (TextView) view.findViewById(R.id.inputfordealtotal_item_name);
		RadioButton box = (RadioButton) view.findViewById(R.id.inputfordealtotal_item_radioButton);

		// 设置属性值
		if (oe.isCkeck()) {
			// The checked state comes only from the option's flag, so a row redrawn after the flag
			// changes shows the new state.
			box.setChecked(true);
		} else {
			box.setChecked(false);
		}

		// 监听选中事件
		if (activity != null) {
			// With a null activity the row still renders, but taps on it do nothing.
			box.setOnClickListener(activity);
			nameText.setOnClickListener(activity);
		}

		// 对应控件添加现在所在位置
		nameText.setTag(position);
		// Both widgets carry the same position tag, so one listener can handle a tap on either the
		// text or the button.
		box.setTag(position);

		// 调整文字
		nameText.setText(oe.getName());

		// A new row is inflated on every call and convertView is never reused, so each returned
		// view is bound from scratch.
		return view;
	}

	public List<OpcEnum> getEnumList() {
		return enumList;
	}

	public void setEnumList(List<OpcEnum> enumList) {
		this.enumList = enumList;
	}
}
