/*
 * Lists Contracts entries in rows of the oa_edit_linkman_item layout, showing each entry's name
 * and job next to a delete control. Clicks on every delete control go to the hosting activity,
 * which can get the row index from the control's tag.
 */
package com.dortalio.manage.oa.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortalio.bean.Contracts;
import com.dortalio.manage.R;
import com.dortalio.manage.common.BaseActivity;

import java.util.List;

public class ZCSendAdapter extends BaseAdapter {

	List<Contracts> list;
	BaseActivity activity;
	LayoutInflater layoutInflater;

	class ViewHolder {
		public TextView sendname;
		public TextView sendmoble;
		public TextView del;
		public LinearLayout layout;

	}

	public ZCSendAdapter(BaseActivity activity, List<Contracts> list) {
		this.list = list;
		this.activity = activity;
		layoutInflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself, not the list entry, so callers get an Integer back from
		// getItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.oa_edit_linkman_item, null);
			viewHolder.sendname = (TextView) convertView
					.findViewById(R.id.sendmsg_item_name);
			viewHolder.sendmoble = (TextView) convertView
					.findViewById(R.id.sendmsg_item_tel);
			viewHolder.del = (TextView) convertView
					.findViewById(R.id.sendmsg_item_del);
			viewHolder.layout = (LinearLayout) convertView
					.findViewById(R.id.send_item_linear);
		} else {
			// Recycled rows carry their ViewHolder as tag, set at the end of each getView call.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The tag is refreshed on every bind, so a reused row reports its current position and not
		// the one it was first built for.
		viewHolder.del.setTag(position);
		// The activity is the click listener here and can read the tag to find which row was
		// tapped.
		viewHolder.del.setOnClickListener(activity);

		viewHolder.sendname.setText(list.get(position).getName());
		viewHolder.sendmoble.setText(list.get(position).getJob());
		// Only the last row gets the dd_bot background; a reused row loses it.
		if(position == list.size()-1){
			viewHolder.layout.setBackgroundResource(R.drawable.dd_bot);
		} else {
			viewHolder.layout.setBackgroundResource(0);
		}
		convertView.setTag(viewHolder);

		return convertView;
	}

	public List<Contracts> getList() {
		return list;
	}

	public void setList(List<Contracts> list) {
		this.list = list;
	}

}
