/*
 * Supplies an expandable list of offline map cities: each OffLineBaiDu is a group titled by
 * getCatg, and each OffLineInfo in its list is a child row. A row shows the city name, its size
 * formatted by the OfflineMap screen, a state text and two buttons. Both buttons carry the row's
 * OffLineInfo as their tag and send clicks to the screen. setObdList swaps the data without
 * notifying the list, so the caller has to call notifyDataSetChanged afterwards.
 */
package com.dortalio.manage.rest.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.dortalio.manage.R;
import com.dortalio.manage.rest.OfflineMap;
import com.dortalio.manage.rest.bean.OffLineBaiDu;
import com.dortalio.manage.rest.bean.OffLineInfo;

import java.util.List;

/**
 * The offline map cities by group: name, size, state, and the download and delete buttons, which
 * carry their city and report to the screen.
 */
public class MapListViewAdapter extends BaseExpandableListAdapter {

    private final OfflineMap activity;
    private List<OffLineBaiDu> obdList;

    public MapListViewAdapter(OfflineMap activity, List<OffLineBaiDu> obdList) {
        this.activity = activity;
        this.obdList = obdList;
    }

    public void setObdList(List<OffLineBaiDu> obdList) {
        this.obdList = obdList;
    }

    @Override
    public int getGroupCount() {
        return obdList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return obdList.get(groupPosition).getList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return obdList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return obdList.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Group and child ids are plain positions, which change when the data is swapped, so they are
     * not stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(obdList.get(groupPosition).getCatg());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; every field, tag and listener below is set again on each
        // bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.offline_map_item, parent, false);
        }
        OffLineInfo info = (OffLineInfo) getChild(groupPosition, childPosition);
        // element is null for a city never downloaded. With no element, or at ratio 0 and not
        // finished, the state shows the OffLineInfo status, blank if that is null. A finished
        // element shows offline_finished, and any other element shows its ratio, e.g. 45 gives
        // "45%".
        MKOLUpdateElement element = info.getElement();
        ((TextView) convertView.findViewById(R.id.map_name)).setText(info.getRecord().cityName);
        ((TextView) convertView.findViewById(R.id.map_size)).setText(activity.formatDataSize(info.getRecord().size));
        // 下载开始前显示等待状态，之后显示进度
        String state = element == null || (element.ratio == 0 && element.status != MKOLUpdateElement.FINISHED)
                ? (info.getStatus() == null ? "" : info.getStatus())
                : element.status == MKOLUpdateElement.FINISHED ? activity.getString(R.string.offline_finished)
                : element.ratio + "%";
        ((TextView) convertView.findViewById(R.id.map_state)).setText(state);
        Button down = (Button) convertView.findViewById(R.id.map_down);
        // Label by state: no element gives download, FINISHED gives view, DOWNLOADING gives pause,
        // and any other status gives continue.
        down.setText(element == null ? R.string.offline_download
                : element.status == MKOLUpdateElement.FINISHED ? R.string.offline_view
                : element.status == MKOLUpdateElement.DOWNLOADING ? R.string.offline_pause : R.string.offline_continue);
        View delete = convertView.findViewById(R.id.map_delete);
        // INVISIBLE rather than GONE keeps the delete button's space, so rows line up whether or
        // not the city has been downloaded.
        delete.setVisibility(element == null ? View.INVISIBLE : View.VISIBLE);
        // Retagging on every bind matters because a recycled row may have held another city
        // before.
        down.setTag(info);
        delete.setTag(info);
        down.setOnClickListener(activity);
        delete.setOnClickListener(activity);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
