/*
 * Fills a ListView with one row per Track showing an employee's name, status, address, date and
 * phone, coloring the status text by its status code. Rows reuse recycled views through a Holder
 * in the view tag. The row and its button both send clicks to the BaseActivity passed in; the row
 * carries its position and the button the Track itself as tag. Replacing the list needs a later
 * notifyDataSetChanged.
 */
package com.dortalio.manage.lbs.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.bean.lbs.Track;
import com.dortalio.manage.R;
import com.dortalio.manage.common.BaseActivity;

import java.util.ArrayList;

/**
 * Description：员工位置adapter
 */
public class EmployeeListAdapter extends BaseAdapter {
    LayoutInflater inflater;
    ArrayList<Track> list;
    BaseActivity activity;
    /**
     * The three status colors are parsed once in the constructor rather than on every bind.
     */
    int colorgray;
    int colorred;
    int colorgreen;

    public ArrayList<Track> getList() {
        return list;
    }

    public void setList(ArrayList<Track> list) {
        this.list = list;
    }

    public EmployeeListAdapter(BaseActivity activity, ArrayList<Track> list) {
        inflater = LayoutInflater.from(activity);
        this.list = list;
        this.activity = activity;
        colorgray = Color.parseColor(activity.getString(R.color.black6));
        colorred = Color.parseColor(activity.getString(R.color.red));
        colorgreen = Color.parseColor(activity.getString(R.color.gree3));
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
        // The id is just the position, so it does not follow an item when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Track t = list.get(position);
        Holder holder;
        // Inflation and view lookup run only for a new row; a recycled row returns its Holder from
        // the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.lbs_employee_position_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.postion_employee_item_name);
            holder.status = (TextView) convertView.findViewById(R.id.postion_employee_item_status);
            holder.address = (TextView) convertView.findViewById(R.id.postion_employee_item_address);
            holder.time = (TextView) convertView.findViewById(R.id.postion_employee_item_time);
            holder.tel = (TextView) convertView.findViewById(R.id.postion_employee_item_tel);
            holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.postion_employee_item_RelativeLayout);
            holder.gjhf = (Button) convertView.findViewById(R.id.office_gjhf);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Status code "0" gives red, "1" green, and null or any other code gray; every branch sets
        // a color because a recycled row keeps its last one.
        if (t.getStatusCode() != null && t.getStatusCode().equals("0")) {
            holder.status.setTextColor(colorred);
        } else if (t.getStatusCode() != null && t.getStatusCode().equals("1")) {
            holder.status.setTextColor(colorgreen);
        } else {
            holder.status.setTextColor(colorgray);
        }
        // Tagging the button with the Track itself lets its handler use the record without a
        // position lookup.
        holder.gjhf.setTag(t);
        holder.gjhf.setOnClickListener(activity);
        holder.relativeLayout.setTag(position);
        holder.relativeLayout.setOnClickListener(activity);
        holder.name.setText(t.getEmployeeName());
        holder.status.setText(t.getStatus());
        holder.address.setText(t.getAddress());
        holder.time.setText(t.getDocDate());
        holder.tel.setText(t.getMobilePhone());


        return convertView;
    }

    class Holder {
        TextView name;
        TextView status;
        TextView address;
        TextView time;
        TextView tel;
        Button gjhf;
        RelativeLayout relativeLayout;
    }
}
