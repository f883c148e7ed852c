/*
 * Fills a ListView with one row per Track showing employee, address, date, phone, a sign-in or
 * sign-out label, optional info text and an optional first image. Rows reuse recycled views
 * through a Holder kept in the view tag. The row and the image send clicks to the SignListActivity
 * passed in, which reads the position or URL tags set here. The list is held by reference, so
 * whoever swaps or edits it must then refresh the adapter.
 */
package com.dortalio.manage.lbs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.bean.Image;
import com.dortalio.bean.lbs.Track;
import com.dortalio.manage.R;
import com.dortalio.manage.lbs.SignListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：lbsadapter
 */
public class CheckListAdapter extends BaseAdapter {
    LayoutInflater infalter;
    ArrayList<Track> list;
    SignListActivity activity;

    public ArrayList<Track> getList() {
        return list;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged afterwards or the
     * ListView keeps showing the old rows.
     */
    public void setList(ArrayList<Track> list) {
        this.list = list;
    }

    public CheckListAdapter(SignListActivity activity, ArrayList<Track> list) {
        infalter = LayoutInflater.from(activity);
        this.list = list;
        this.activity = activity;
        zsparams = new LinearLayout.LayoutParams(100, 100);
        zsparams.setMargins(3, 3, 3, 0);
        baseUrl = "http://img.example";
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

    LinearLayout.LayoutParams zsparams;

    String baseUrl;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Track t = list.get(position);
        List<Image> images = t.getImages();
        Holder holder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views are looked up once and cached in a Holder on the row's tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = infalter.inflate(R.layout.lbs_sign_list_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.office_checkon_item_name);
            holder.address = (TextView) convertView.findViewById(R.id.office_checkon_item_address);
            holder.time = (TextView) convertView.findViewById(R.id.office_checkon_item_time);
            holder.tel = (TextView) convertView.findViewById(R.id.office_checkon_item_tel);
            holder.type = (TextView) convertView.findViewById(R.id.office_checkon_item_type);
            holder.sign_info = (TextView) convertView.findViewById(R.id.sign_info);
            holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.office_checkon_item_RelativeLayout);
            holder.image = (ImageView) convertView.findViewById(R.id.sign_image);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Recycled rows keep the previous item's visibility, so both branches set it; null or
        // empty info hides the text.
        if (t.getInfo() != null && !t.getInfo().equals("")) {
            holder.sign_info.setVisibility(View.VISIBLE);
            holder.sign_info.setText(t.getInfo());
        } else {
            holder.sign_info.setVisibility(View.GONE);
        }

        if (images != null && images.size() > 0) {
            List<String> imgs = new ArrayList<String>();
            holder.image.setVisibility(View.VISIBLE);
            // Only the first image is shown; its URL is the fixed base plus the image's path.
            Image image = images.get(0);
            String url = baseUrl + image.getUrl();
            // The list tag gets the URL with every "/Mini" substring removed, while tag_url keeps
            // the unchanged one, so the click handler has both forms.
            imgs.add(url.replace("/Mini", ""));

            holder.image.setTag(R.id.tag_url, url);
            holder.image.setTag(R.id.tag_urls, imgs);
            holder.image.setOnClickListener(activity);
        } else {
            holder.image.setVisibility(View.GONE);
        }
        // The position tag lets the activity find the Track behind a clicked row.
        holder.relativeLayout.setTag(position);
        holder.relativeLayout.setOnClickListener(activity);
        holder.name.setText(t.getEmployeeName());
        holder.address.setText(t.getAddress());
        holder.time.setText(t.getDocDate());
        holder.tel.setText(t.getMobilePhone());
        // A null type shows a fixed placeholder; "0" shows the sign-in string and any other value,
        // even an empty one, the sign-out string.
        if (t.getType() == null) {
            holder.type.setText("未知");
        } else {
            holder.type.setText(t.getType().equals("0") ? activity.getResources().getString(
                    R.string.sign_in) : activity.getResources().getString(R.string.sign_out));
        }


        return convertView;
    }

    class Holder {
        TextView name;
        TextView address;
        TextView time;
        TextView tel;

        TextView type;

        TextView sign_info;
        ImageView image;

        RelativeLayout relativeLayout;
    }
}
