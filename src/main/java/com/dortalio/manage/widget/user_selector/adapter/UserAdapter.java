/*
 * Adapter for a RecyclerView of users that shows each user with a checkbox and keeps a selection
 * list in single or multiple mode. Binding reads the selection to set each checkbox, and taps on
 * the checkbox or row change the selection and report it to the hosting activity through
 * UserSelector.Callback. Users passed to setDefaultSelected can be locked so their rows ignore
 * taps. Drag and swipe events reorder or remove rows, and a removed user also leaves the
 * selection.
 */
package com.dortalio.manage.widget.user_selector.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseUser;
import com.dortalio.manage.R;
import com.dortalio.manage.common.BaseActivity;
import com.dortalio.manage.common.onMoveAndSwipedListener;
import com.dortalio.manage.widget.user_selector.UserSelector;
import com.dortalio.util.ErrorLog;
import com.dortalio.utils.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class UserAdapter extends
        RecyclerView.Adapter<UserAdapter.RecyclerViewHolder> implements onMoveAndSwipedListener, View.OnClickListener {
    private final String TAG = "UserAdapter";
    private BaseActivity context;
    private List<EaseUser> mItems;
    private ImageLoader imageLoader;
    private String tabIndex = "";
    // 1 = multiple selection, 0 = single selection
    private int mMode = 1;
    private UserSelector.Callback callback;
    // "1" locks the users passed to setDefaultSelected
    private String keepOriginal = "0";
    private HashSet<String> hashDefault = new HashSet<>();

    private List<EaseUser> mSelectedItems = new ArrayList<>();

    public UserAdapter(BaseActivity context) {
        this.context = context;
        mItems = new ArrayList<>();
        imageLoader = new ImageLoader(context);
        // The activity must implement UserSelector.Callback, or this cast throws
        // ClassCastException and the adapter is never built.
        callback = (UserSelector.Callback) context;
    }

    /**
     * Stores the caller's list itself and does not refresh the view, so the caller must notify the
     * adapter after calling this; tabIndex picks the row layout in onBindViewHolder.
     */
    public void setList(String tabIndex, List<EaseUser> list){
        this.tabIndex = tabIndex;
        mItems = list;
    }

    public void setMode(int mode){
        this.mMode = mode;
    }

    /**
     * The given list becomes the selection object itself, so later taps add to and remove from the
     * caller's list; the view refreshes only when that list is non-empty.
     */
    public void setDefaultSelected(ArrayList<EaseUser> list){
        for(EaseUser easeUser : list){
            if(!hashDefault.contains(easeUser.getUsername())){
                hashDefault.add(easeUser.getUsername());
            }
        }
        mSelectedItems = list;
        if(mSelectedItems.size() > 0){
            notifyDataSetChanged();
        }
    }

    public void setKeepOriginal(String keepOriginal){
        this.keepOriginal = keepOriginal;
    }

    public List<EaseUser> getList(){
        return mItems;
    }

    public List<EaseUser> getResult(){
        return mSelectedItems;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.oa_user_selector_item, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
        try{
            // Every view state is set again on each bind because holders are reused for other
            // users.
            EaseUser bean = mItems.get(position);

            if(bean != null){
                if(mSelectedItems.contains(bean)){
                    holder.mCheck.setChecked(true);
                }else{
                    holder.mCheck.setChecked(false);
                }

                imageLoader.loadAvatar(bean.getUsername(), holder.mIcon);

                // "address_list" shows nick and description in the two-line layout; any other tab
                // shows only the nick in the short-name view.
                if(tabIndex.equals("address_list")){
                    holder.mShortName.setVisibility(View.GONE);
                    holder.mNameLayout.setVisibility(View.VISIBLE);
                    holder.mName.setText(bean.getNick());
                    holder.mDesc.setText(bean.getDescription());
                }else{
                    holder.mShortName.setVisibility(View.VISIBLE);
                    holder.mNameLayout.setVisibility(View.GONE);
                    holder.mShortName.setText(bean.getNick());
                }

                // Locked rows lose their listeners so a reused holder keeps no click handling from
                // an earlier user.
                if(keepOriginal.equals("1") && hashDefault.contains(bean.getUsername())){
                    holder.mCheck.setEnabled(false);
                    holder.mCheck.setOnClickListener(null);
                    holder.mLayout.setOnClickListener(null);
                }else{
                    holder.mCheck.setEnabled(true);
                    // The bound user rides on the view tag so onClick can find which user was
                    // tapped.
                    holder.mCheck.setTag(R.id.app_tag, bean);
                    holder.mCheck.setOnClickListener(this);

                    holder.mLayout.setTag(R.id.app_tag, bean);
                    holder.mLayout.setOnClickListener(this);
                }
            }
        }catch (Exception ex){
            ErrorLog.save(TAG, ex, true);
        }
    }

    @Override
    public void onClick(View view) {
        // Both the checkbox and the row route here, so either tap toggles the same user.
        if (view.getId() == R.id.user_selector_check || view.getId() == R.id.user_selector_layout) {
            EaseUser item = (EaseUser) view.getTag(R.id.app_tag);

            // Multiple mode toggles the user in or out and reports which; for example, tapping A
            // then B gives [A, B], and tapping A again leaves [B].
            if(mMode == 1){
                if(mSelectedItems.contains(item)){
                    mSelectedItems.remove(item);
                    if(callback != null)
                        callback.onUserUnselected(item);
                }else{
                    mSelectedItems.add(item);
                    if(callback != null)
                        callback.onUserSelected(item);
                }
            }else if(mMode == 0){
                if(mSelectedItems.contains(item)){
                    mSelectedItems.clear();
                }else{
                    mSelectedItems.clear();
                    mSelectedItems.add(item);
                }

                if(callback != null)
                    callback.onSingleUserSelected(item);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps the two entries in the backing list so the data order matches the moved row.
        Collections.swap(mItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // The removed user leaves the selection too.
        EaseUser removed = mItems.remove(position);
        notifyItemRemoved(position);
        // The callback fires only when the removed user was actually in the selection.
        if (mSelectedItems.remove(removed) && callback != null)
            callback.onUserUnselected(removed);
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder{
        private View mView;
        private CheckBox mCheck;
        private ImageView mIcon;
        private TextView mName;
        private TextView mShortName;
        private TextView mDesc;
        private RelativeLayout mNameLayout;
        private RelativeLayout mLayout;

        private RecyclerViewHolder(View view){
            super(view);
            this.mView = view;
            mCheck = view.findViewById(R.id.user_selector_check);
            mIcon = view.findViewById(R.id.user_selector_icon);
            mName = view.findViewById(R.id.user_selector_name);
            mDesc = view.findViewById(R.id.user_selector_name_desc);
            mShortName = view.findViewById(R.id.user_selector_short_name);
            mNameLayout = view.findViewById(R.id.user_selector_name_layout);
            mLayout = view.findViewById(R.id.user_selector_layout);
        }
    }
}
