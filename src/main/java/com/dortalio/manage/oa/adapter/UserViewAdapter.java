/*
 * Feeds a RecyclerView with EaseUser entries, each row showing an avatar loaded by username and
 * the nick name. Rows come from the oa_user_selector_result_item layout and share one optional
 * click listener set from outside. The adapter is also a move-and-swipe callback: a move swaps two
 * list entries and a dismissal removes one, each followed by the matching notify call so the view
 * stays in step with mItems.
 */
package com.dortalio.manage.oa.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseUser;
import com.dortalio.manage.R;
import com.dortalio.manage.common.BaseActivity;
import com.dortalio.manage.common.onMoveAndSwipedListener;
import com.dortalio.util.ErrorLog;
import com.dortalio.utils.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserViewAdapter extends RecyclerView.Adapter<UserViewAdapter.RecyclerViewHolder> implements onMoveAndSwipedListener, View.OnClickListener {
    private final String TAG = "UserViewAdapter";
    /**
     * Starts empty. setList stores the caller's list itself and getList hands back that same live
     * list, so changes made through either one show up here.
     */
    private List<EaseUser> mItems;
    private BaseActivity context;
    private ImageLoader imageLoader;
    private View.OnClickListener mOnClickListener;

    public UserViewAdapter(BaseActivity context){
        this.context=context;
        mItems = new ArrayList<>();
        imageLoader = new ImageLoader(context);
    }

    public void setOnClickListener(@Nullable View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * Calls no notify method, so the RecyclerView redraws only after the caller notifies it.
     */
    public void setList(List<EaseUser> list){
        mItems = list;
    }

    public List<EaseUser> getList(){
        return mItems;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.oa_user_selector_result_item, parent, false);
        RecyclerViewHolder viewHolder = new RecyclerViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        try {
            EaseUser item = mItems.get(position);
            // A null entry binds nothing, which leaves a recycled holder showing the previous
            // row's avatar and name.
            if (item !=null){
                imageLoader.loadAvatar(item.getUsername(),holder.mIcon);
                holder.mName.setText(item.getNick());
                // The listener is attached only when one is set; with none, a reused row keeps
                // whatever listener it had before.
                if (mOnClickListener != null){
                    holder.mView.setOnClickListener(mOnClickListener);
                }
            }
        }catch (Exception e){
            // Any failure while binding is logged through ErrorLog and does not reach the
            // RecyclerView.
            ErrorLog.save(TAG,e,true);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // For example, moving 1 to 2 exchanges those two entries. Returning true tells the caller
        // the move was accepted.
        Collections.swap(mItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);

        return true;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemDismiss(int position) {
        // A position outside 0..size-1 throws from remove before any notify happens.
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private View mView;
        private ImageView mIcon;
        private TextView mName;

        private RecyclerViewHolder(View view) {
            super(view);
            mView = view;
            mIcon = (ImageView) view.findViewById(R.id.user_selector_icon);
            mName = (TextView) view.findViewById(R.id.user_selector_name);
        }
    }
}
