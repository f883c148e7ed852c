/*
 * Adapter that lists the users already chosen, showing each one's avatar and nick. When
 * keepOriginal is "0", tapping a row removes that user from the list and reports the removal
 * through UserSelector.Callback. Drag and swipe events reorder or remove entries in the same
 * backing list.
 */
package com.dortalio.manage.widget.user_selector.adapter;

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
import com.dortalio.manage.widget.user_selector.UserSelector;
import com.dortalio.util.ErrorLog;
import com.dortalio.utils.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserResultAdapter  extends
        RecyclerView.Adapter<UserResultAdapter.RecyclerViewHolder> implements onMoveAndSwipedListener, View.OnClickListener {
    private final String TAG = "UserViewAdapter";
    private BaseActivity context;
    private List<EaseUser> mItems;
    private ImageLoader imageLoader;
    private UserSelector.Callback callback;
    // "0" lets a tap remove the user from the result list
    private String keepOriginal = "0";

    public UserResultAdapter(BaseActivity context) {
        this.context = context;
        mItems = new ArrayList<>();
        imageLoader = new ImageLoader(context);
        // The activity must implement UserSelector.Callback, or this cast throws
        // ClassCastException.
        callback = (UserSelector.Callback) context;
    }

    public void setKeepOriginal(String keepOriginal){
        this.keepOriginal = keepOriginal;
    }

    /**
     * Keeps the caller's list itself and does not refresh the view; the caller must notify the
     * adapter afterwards.
     */
    public void setList(List<EaseUser> list){
        mItems = list;

    }
    public List<EaseUser> getList(){
        return mItems;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.oa_user_selector_result_item, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
        try{
            EaseUser bean = mItems.get(position);

            if (bean != null) {
                imageLoader.loadAvatar(bean.getUsername(), holder.mIcon);
                holder.mName.setText(bean.getNick());
                // The user is stored on the row's root view so onClick can find which entry was
                // tapped.
                holder.mView.setTag(R.id.app_tag, bean);

                // With any value other than "0", no listener is attached here, so taps do nothing.
                if(keepOriginal.equals("0")){
                    holder.mView.setOnClickListener(this);
                }
            }
        }catch (Exception ex){
            ErrorLog.save(TAG, ex, true);
        }
    }

    @Override
    public void onClick(View view) {
        // Only acts when the root of the result item layout has the id user_selector_layout.
        if (view.getId() == R.id.user_selector_layout) {
            EaseUser item = (EaseUser) view.getTag(R.id.app_tag);
            // The view is not refreshed here; only the list and the callback are updated.
            mItems.remove(item);

            if(callback != null)
                callback.onUserUnselected(item);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(mItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // Unlike a tap, a swipe removes the entry without calling the callback.
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder{
        private View mView;
        private ImageView mIcon;
        private TextView mName;

        private RecyclerViewHolder(View view){
            super(view);
            this.mView = view;
            mIcon = view.findViewById(R.id.user_selector_icon);
            mName = view.findViewById(R.id.user_selector_name);
        }
    }
}
