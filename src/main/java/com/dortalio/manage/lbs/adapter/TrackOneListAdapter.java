/*
 * Fills a read-only ListView with the Track points of one track, showing a combined location line,
 * the address and the date for each. Rows reuse recycled views through a Holder in the view tag,
 * and no click listeners are attached. The list is held by reference, so setList needs a later
 * notifyDataSetChanged.
 */
package com.dortalio.manage.lbs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortalio.bean.lbs.Track;
import com.dortalio.manage.R;
import com.dortalio.manage.lbs.TrackReplyActivity;

import java.util.ArrayList;

/**
 * Description：lbsadapter
 */
public class TrackOneListAdapter extends BaseAdapter {
    LayoutInflater infalter;
    ArrayList<Track> list;
    TrackReplyActivity activity;

    public ArrayList<Track> getList() {
        return list;
    }

    public void setList(ArrayList<Track> list) {
        this.list = list;
    }

    public TrackOneListAdapter(TrackReplyActivity activity, ArrayList<Track> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Track t = list.get(position);
        Holder holder;
        // New rows are inflated and their three text views cached in a Holder; recycled rows reuse
        // it from the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = infalter.inflate(R.layout.lbs_track_reply_list_item, null);
            holder.locationinfo = (TextView) convertView.findViewById(R.id.position_track_one_listview_locationinfo);
            holder.time = (TextView) convertView.findViewById(R.id.position_track_one_listview_datetime);
            holder.address = (TextView) convertView.findViewById(R.id.position_track_one_listview_address);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Joins mode, status, stay and v with single spaces; a null field shows as the text
        // "null", e.g. mode M, no status, stay S and v V give "M null S V".
        holder.locationinfo.setText(t.getMode() + " " + t.getStatus() + " " + t.getStay() + " " + t.getV());
        holder.address.setText(t.getAddress());
        holder.time.setText(t.getDocDate());
        return convertView;
    }

    class Holder {
        TextView locationinfo;
        TextView time;
        TextView address;
    }
}
