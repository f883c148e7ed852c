/*
 * BaseAdapter that renders each dynamic as name, task text, time and a coloured status, reusing
 * inflated rows through a holder kept in the view's tag. The list is held by reference and swapped
 * with setNoteList without any notify call.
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

import java.util.ArrayList;

public class NoteListAdapter extends BaseAdapter{
	LayoutInflater inflater;
	ArrayList<Dynamic> noteList;
	BaseActivity activity;
	int colorD;
	int colorG;
	int colorR;
	String type;

	public NoteListAdapter(BaseActivity context, ArrayList<Dynamic> noteList,
			String type) {
		super();
		this.noteList = noteList;
		this.activity = context;
		this.type=type;
		inflater=LayoutInflater.from(context);

		// Colour resources are read as strings and parsed once here, so getView only assigns the
		// stored ints.
		colorD=Color.parseColor(context.getString(R.color.black5));
		colorR=Color.parseColor(context.getString(R.color.red));
		colorG=Color.parseColor(context.getString(R.color.cf1));
	}

	@Override
	public int getCount() {

		return noteList.size();
	}

	@Override
	public Object getItem(int position) {

		return noteList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Row id is just the position, so ids change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		Dynamic dynamic = noteList.get(position);
		Holder holder;
		View view;
		// First use inflates the row and looks up its views. The holder is attached to the view at
		// the end of the method, which is what lets the else branch find it on reuse.
		if(contentView==null){
			holder=new Holder();
			contentView=inflater.inflate(R.layout.oa_dynamic_list_item, null);
			holder.name=(TextView)contentView.findViewById(R.id.office_note_list_item_name);
			holder.content=(TextView)contentView.findViewById(R.id.office_note_list_item_content);
			holder.time=(TextView)contentView.findViewById(R.id.office_note_list_item_time);
			holder.status=(TextView)contentView.findViewById(R.id.office_note_list_item_status);
			holder.relativeLayout=(RelativeLayout)contentView.findViewById(R.id.office_note_list_item_RelativeLayout);
			view=contentView;
		}else{
			holder=(Holder)contentView.getTag();
			view=contentView;
		}
		// Stores the current row index on the layout, refreshed on every call because recycled
		// rows change position.
		holder.relativeLayout.setTag(position);
		holder.name.setText(dynamic.getEmployee());
		holder.content.setText(dynamic.getTaskInfo());
		holder.time.setText(dynamic.getCreatedOn());
		// Status code "02" colours the status with colorG, "03" with colorR, and anything else,
		// including null, with colorD.
		if (dynamic.getStatusCode() != null && dynamic.getStatusCode().equals("02")) {
			holder.status.setTextColor(colorG);
		} else if (dynamic.getStatusCode() != null && dynamic.getStatusCode().equals("03")) {
			holder.status.setTextColor(colorR);
		} else {
			holder.status.setTextColor(colorD);
		}
		holder.status.setText(dynamic.getStatus());
		view.setTag(holder);
		return view;
	}

	public ArrayList<Dynamic> getNoteList() {
		return noteList;
	}


	public void setNoteList(ArrayList<Dynamic> noteList) {
		this.noteList = noteList;
	}

	class Holder{
		TextView name,content,time,status;
		RelativeLayout relativeLayout;
	}



}
