/*
 * Fills a ListView with one row per Track showing employee name, address, date and phone, reusing
 * recycled rows through a Holder kept in the view tag. Each row is tagged with its position and
 * sends clicks to the TrackListActivity, which can use that position to read the Track from
 * getList. The list is held by reference, so setList must be followed by notifyDataSetChanged.
 */
package com.dortalio.manage.lbs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.bean.lbs.Track;
import com.dortalio.manage.R;
import com.dortalio.manage.lbs.TrackListActivity;

import java.util.ArrayList;

/**
 * Description：轨迹列表
 */
public class TrackListAdapter extends BaseAdapter {
    LayoutInflater infalter;
    ArrayList<Track> list;
    TrackListActivity activity;

    public ArrayList<Track> getList() {
        return list;
    }

    public void setList(ArrayList<Track> list) {
        this.list = list;
    }

    public TrackListAdapter(TrackListActivity activity, ArrayList<Track> list) {
        infalter = LayoutInflater.from(activity);
        this.list = list;
        this.activity = activity;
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
        // The id is the position, so it does not follow an item across reordering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Track t = list.get(position);
        Holder holder;
        // Inflation and findViewById run only for a new row; a recycled row brings back its Holder
        // from the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = infalter.inflate(R.layout.lbs_track_list_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.postion_employee_item_name);
            holder.address = (TextView) convertView.findViewById(R.id.postion_employee_item_address);
            holder.time = (TextView) convertView.findViewById(R.id.postion_employee_item_time);
            holder.tel = (TextView) convertView.findViewById(R.id.postion_employee_item_tel);
            holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.postion_employee_item_RelativeLayout);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The tag is reset on every bind because a recycled row still carries the position it
        // showed before.
        holder.relativeLayout.setTag(position);
        holder.relativeLayout.setOnClickListener(activity);
        holder.name.setText(t.getEmployeeName());
        holder.address.setText(t.getAddress());
        holder.time.setText(t.getDocDate());
        holder.tel.setText(t.getMobilePhone());
        return convertView;
    }

    class Holder {
        TextView name;
        TextView address;
        TextView time;
        TextView tel;
        RelativeLayout relativeLayout;
    }
}
