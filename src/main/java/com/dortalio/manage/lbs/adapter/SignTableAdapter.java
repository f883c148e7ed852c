/*
 * Fills a table-style ListView where each row shows one employee with their organization and seven
 * day cells taken from the first entry of that employee's sign list. Rows reuse recycled views
 * through a Holder kept in the view tag. Every day cell is tagged with the employee value and
 * sends clicks to the SignTableActivity, which gets the employee from the tag and the day from
 * which view was clicked. The header list is held by reference, so setTableList needs a later
 * notifyDataSetChanged.
 */
package com.dortalio.manage.lbs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortalio.manage.R;
import com.dortalio.manage.lbs.SignTableActivity;
import com.dortalio.response.FindSignTableResponse;

import java.util.List;

/**
 * Description：lbsadpter
 */
public class SignTableAdapter extends BaseAdapter {
    LayoutInflater infalter;
    List<FindSignTableResponse.SignTableHeader> tableList;
    SignTableActivity activity;

    public SignTableAdapter(SignTableActivity activity, List<FindSignTableResponse.SignTableHeader> tableList) {
        infalter = LayoutInflater.from(activity);
        this.tableList = tableList;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return tableList.size();
    }

    @Override
    public Object getItem(int position) {
        return tableList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FindSignTableResponse.SignTableHeader header = tableList.get(position);
        // Only the first sign entry is used; the sign list must hold at least one entry or get(0)
        // throws IndexOutOfBoundsException.
        FindSignTableResponse.SignTableInfo info = header.getSignList().get(0);
        Holder holder;
        // A new row is inflated and its eight text views cached in a Holder; a recycled row reuses
        // it from the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = infalter.inflate(R.layout.lbs_sign_table_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.sign_table_item_name);
            holder.amDay1 = (TextView) convertView.findViewById(R.id.sign_table_item_amday1);
            holder.amDay2 = (TextView) convertView.findViewById(R.id.sign_table_item_amday2);
            holder.amDay3 = (TextView) convertView.findViewById(R.id.sign_table_item_amday3);
            holder.amDay4 = (TextView) convertView.findViewById(R.id.sign_table_item_amday4);
            holder.amDay5 = (TextView) convertView.findViewById(R.id.sign_table_item_amday5);
            holder.amDay6 = (TextView) convertView.findViewById(R.id.sign_table_item_amday6);
            holder.amDay7 = (TextView) convertView.findViewById(R.id.sign_table_item_amday7);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Joins the two values with one space; a null value is printed as "null" by string
        // concatenation, e.g. employee E and no organization give "E null".
        holder.name.setText(header.getEmployee() + " " + header.getOrgFullName());
        // Cells 1 to 7 map in order to getD1 through getD7 of the same entry.
        holder.amDay1.setText(info.getD1());
        holder.amDay2.setText(info.getD2());
        holder.amDay3.setText(info.getD3());
        holder.amDay4.setText(info.getD4());
        holder.amDay5.setText(info.getD5());
        holder.amDay6.setText(info.getD6());
        holder.amDay7.setText(info.getD7());

        // All seven cells carry the same tag, so the tag alone names the employee but not the day.
        holder.amDay1.setTag(header.getEmployee());
        holder.amDay2.setTag(header.getEmployee());
        holder.amDay3.setTag(header.getEmployee());
        holder.amDay4.setTag(header.getEmployee());
        holder.amDay5.setTag(header.getEmployee());
        holder.amDay6.setTag(header.getEmployee());
        holder.amDay7.setTag(header.getEmployee());

        holder.amDay1.setOnClickListener(activity);
        holder.amDay2.setOnClickListener(activity);
        holder.amDay3.setOnClickListener(activity);
        holder.amDay4.setOnClickListener(activity);
        holder.amDay5.setOnClickListener(activity);
        holder.amDay6.setOnClickListener(activity);
        holder.amDay7.setOnClickListener(activity);


        return convertView;
    }

    public List<FindSignTableResponse.SignTableHeader> getTableList() {
        return tableList;
    }

    public void setTableList(List<FindSignTableResponse.SignTableHeader> tableList) {
        this.tableList = tableList;
    }

    class Holder {
        TextView name;
        TextView amDay1;
        TextView amDay2;
        TextView amDay3;
        TextView amDay4;
        TextView amDay5;
        TextView amDay6;
        TextView amDay7;
    }
}
