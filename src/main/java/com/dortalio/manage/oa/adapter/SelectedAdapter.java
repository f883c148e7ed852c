/*
 * Adapter that shows the name of each selected contact in its own text view, reusing cells through
 * a holder kept in the view's tag. The list is held by reference and replaced with setList, which
 * does not notify the view.
 */
package com.dortalio.manage.oa.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortalio.bean.Contracts;
import com.dortalio.manage.R;
import com.dortalio.manage.common.BaseActivity;

import java.util.List;

public class SelectedAdapter extends BaseAdapter {
	List<Contracts> list;
	LayoutInflater layoutInflater;
	Context context;
	BaseActivity activity;

	public SelectedAdapter(Activity c, List<Contracts> list) {
		super();
		this.list = list;
		this.layoutInflater = LayoutInflater.from(c);

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View view;
		// A new cell is inflated and tagged with its holder once; recycled cells reuse that holder
		// and only get their text rewritten.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			view = layoutInflater.inflate(R.layout.selected_linkmangrid_item, null);

			viewHolder.selectname = (TextView) view.findViewById(R.id.linkman_grid_name);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			view = convertView;
		}

		viewHolder.selectname.setText(list.get(position).getName());

		return view;
	}

	public class ViewHolder {
		public TextView selectname;
	}

	public List<Contracts> getList() {
		return list;
	}

	public void setList(List<Contracts> list) {
		this.list = list;
	}

}
