/*
 * Supplies a list widget with Dynamic records, one oa_dynamic_list_item row each, showing
 * employee, task info, creation time and status. Rows are recycled through the view-holder
 * pattern, and the backing list can be read or replaced from outside.
 */
package com.dortalio.manage.oa.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.bean.blog.Dynamic;
import com.dortalio.manage.R;
import com.dortalio.manage.common.BaseActivity;

import java.util.List;

public class WorkListAdapter extends BaseAdapter{
	List<Dynamic> list;
	String type ;
	BaseActivity activity;
	LayoutInflater inflater;
	int colorD,colorR,colorG;


	class Holder{
		TextView name;
		TextView content;
		TextView time;
		TextView status;
		RelativeLayout relativeLayout;
}
	public WorkListAdapter(BaseActivity activity, List<Dynamic> list){
		this.list = list;
		this.activity = activity;
		inflater = LayoutInflater.from(this.activity);
		// The color strings are parsed once here. Color.parseColor throws IllegalArgumentException
		// if a resource string is not a valid color such as #RRGGBB.
		colorD = Color.parseColor(activity.getString(R.color.black5));
		colorR = Color.parseColor(activity.getString(R.color.red));
		colorG = Color.parseColor(activity.getString(R.color.cf1));
		}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever the list is reordered or replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		Dynamic data = list.get(position);
		// A new row is inflated without a parent. A recycled row must already carry its Holder as
		// tag, which the setTag call at the end of this method ensures.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.oa_dynamic_list_item,null);
			holder.name = (TextView) convertView.findViewById(R.id.office_note_list_item_name);
			holder.content = (TextView) convertView.findViewById(R.id.office_note_list_item_content);
			holder.time = (TextView) convertView.findViewById(R.id.office_note_list_item_time);
			holder.status = (TextView) convertView.findViewById(R.id.office_note_list_item_status);
			holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.office_note_list_item_RelativeLayout);
			
			} else {
				holder = (Holder) convertView.getTag();	
		}
		// Tags the layout with the row index so a handler on it can look up the matching list
		// entry.
		holder.relativeLayout.setTag(position);
		holder.name.setText(data.getEmployee());
		holder.content.setText(data.getTaskInfo());
		holder.time.setText(data.getCreatedOn());
		holder.status.setText(data.getStatus());
		
		convertView.setTag(holder);
		
		return convertView;
	}

	public List<Dynamic> getList() {
		return list;
	}
	/**
	 * Replaces the list without notifyDataSetChanged, so the change shows only after the caller
	 * notifies.
	 */
	public void setNoteList(List<Dynamic> list) {
		this.list = list;
	}

}
