/*
 * Binds the list of dynamic posts into RecyclerView rows showing poster, time, a score or status
 * line, pending counts, receiver info, activity counts and a picture grid. setList shares the
 * caller's list by reference and does not notify, and the drag and swipe callbacks edit that same
 * list. Clicks on the avatar or name open a contact page, and a click on the row layout opens the
 * post's web page in CordovaX5Activity. onClick tells these apart by view id and reads the post
 * from the app_tag stored at bind time.
 */
package com.dortalio.manage.oa.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;
import com.dortalio.bean.Image;
import com.dortalio.bean.blog.Dynamic;
import com.dortalio.manage.CordovaX5Activity;
import com.dortalio.manage.R;
import com.dortalio.manage.common.BaseActivity;
import com.dortalio.manage.common.onMoveAndSwipedListener;
import com.dortalio.manage.office.ContactLookActivity;
import com.dortalio.uss.UssContext;
import com.dortalio.util.ErrorLog;
import com.dortalio.utils.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DynamicRecyclerAdapter extends RecyclerView.Adapter<DynamicRecyclerAdapter.RecyclerViewHolder> implements onMoveAndSwipedListener ,View.OnClickListener {
    private BaseActivity context;
    private List<Dynamic> items;
    private ImageLoader imageLoader;

    /**
     * Begins with an empty list so the RecyclerView shows no rows until setList.
     */
    public DynamicRecyclerAdapter(BaseActivity context) {
        this.context = context;
        this.items = new ArrayList<>();
        this.imageLoader = new ImageLoader(context);
    }

    /**
     * No notify call here; the view refreshes only after a notify method is invoked.
     */
    public void setList(List<Dynamic> items) {
        this.items = items;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.oa_main_message_item, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        // All binding runs in one try: a parse or null failure is logged, and the remaining steps
        // for the row, including the animation and click listeners, are skipped.
        try {
            holder.position=position;
            final Dynamic dynamic = items.get(position);
            // A null entry leaves the recycled holder showing whatever it last displayed.
            if (dynamic == null) {
                return;
            }

            imageLoader.loadAvatar(dynamic.getUserId(), holder.mIcon);
            holder.mName.setText(dynamic.getEmployee());
            holder.mTime.setText(dynamic.getCreatedOn());

            //评分条
            if (dynamic.getScore() != null && dynamic.getScore().length() > 0) {
                holder.mScoreText.setText(dynamic.getScore());
                float rating = Float.parseFloat(dynamic.getScore())/2;
                holder.mScoreBar.setRating(rating);
                holder.mStatus.setVisibility(View.GONE);
                holder.mScoreLayout.setVisibility(View.VISIBLE);
            } else {
                if(dynamic.getStatus()==null || dynamic.getStatus().length()==0){
                    holder.mStatus.setText(dynamic.getDocType());
                }else{
                    holder.mStatus.setText(dynamic.getDocType()+"-"+dynamic.getStatus());
                }
                holder.mScoreLayout.setVisibility(View.GONE);
                holder.mStatus.setVisibility(View.VISIBLE);
            }

            // Pending counts are shown only to the post's own author, and only if something is
            // still to do or to read.
            if(UssContext.getInstance(context).getEmployeeId().equals(dynamic.getEmployeeId())
                    &&(dynamic.getToDoCount()>0||dynamic.getToReadCount()>0)){
                if(dynamic.getToDoCount()>0&&dynamic.getToReadCount()>0){
                    holder.mSendInfo.setText(String.valueOf(dynamic.getToDoCount())
                            +context.getString(R.string.oa_state_to_do)+" "+String.valueOf(dynamic.getToReadCount())
                            +context.getString(R.string.oa_state_to_read));
                }else if(dynamic.getToDoCount()>0){
                    holder.mSendInfo.setText(context.getString(R.string.oa_state_to_do)+String.valueOf(dynamic.getToDoCount()));
                }else{
                    holder.mSendInfo.setText(context.getString(R.string.oa_state_to_read)+String.valueOf(dynamic.getToReadCount()));
                }
                holder.mSendInfo.setVisibility(View.VISIBLE);
            }else{
                holder.mSendInfo.setVisibility(View.GONE);
            }

            if(dynamic.getRcvInfo()==null||dynamic.getRcvInfo().length()==0){
                holder.mRcvInfo.setVisibility(View.GONE);
            }else{
                holder.mRcvInfo.setText(dynamic.getRcvInfo());
                holder.mRcvInfo.setVisibility(View.VISIBLE);
            }

            holder.mText.setText(dynamic.getTaskInfo());
            String count = "";
            // Status codes "10", "11" and "12" label doCount as comments, and any other code
            // labels it as done. E.g. code "11", doCount 4, replyCount 2 and readCount 9 yield
            // comment+"4 "+reply+"2 "+"浏览9".
            if("10".equals(dynamic.getStatusCode())||"11".equals(dynamic.getStatusCode())||"12".equals(dynamic.getStatusCode())) {
                count += context.getString(R.string.oa_step_comment) + String.valueOf(dynamic.getDoCount()) + " ";
            }else{
                count += context.getString(R.string.oa_state_done) + String.valueOf(dynamic.getDoCount()) + " ";
            }
            count += context.getString(R.string.oa_step_reply) + String.valueOf(dynamic.getReplyCount()) + " ";
            count += "浏览" + String.valueOf(dynamic.getReadCount());
            holder.mCount.setText(count);

            // The large image URL is always lower-cased with "/mini/" stripped, and a lone image
            // uses that full-size URL as its thumbnail too.
            if (dynamic.getImage().size() == 0) {
                holder.mNineGrid.setVisibility(View.GONE);
            } else {
                holder.mNineGrid.setVisibility(View.VISIBLE);
                ArrayList<ImageInfo> imageInfo = new ArrayList<>();
                for (Image image : dynamic.getImage()) {
                    ImageInfo info = new ImageInfo();
                    String url = "http://photo.sample.example" + image.getUrl();
                    if (dynamic.getImage().size() == 1) {
                        url = url.toLowerCase().replace("/mini/", "/");
                    }
                    info.setThumbnailUrl(url);
                    info.setBigImageUrl(url.toLowerCase().replace("/mini/", "/"));
                    imageInfo.add(info);
                }
                // A new grid adapter per bind keeps recycled rows from showing another post's
                // pictures.
                NineGridViewClickAdapter nineAdapter = new NineGridViewClickAdapter(context, imageInfo);
                holder.mNineGrid.setAdapter(nineAdapter);
            }
            // The animation starts before listeners are attached, on every bind including scroll
            // rebinds.
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_recycler_item_show);
            holder.mView.startAnimation(anim);

            // Each clickable view carries the current post under app_tag so the shared onClick can
            // read it after recycling.
            holder.mIcon.setTag(R.id.app_tag,dynamic);
            holder.mIcon.setOnClickListener(this);
            holder.mName.setTag(R.id.app_tag,dynamic);
            holder.mName.setOnClickListener(this);
            holder.mLayout.setTag(R.id.app_tag,dynamic);
            holder.mLayout.setOnClickListener(this);
        } catch (Exception e) {
            ErrorLog.save("DynamicRecyclerAdapter",e,true);
        }
    }

    @Override
    public void onClick(View v) {
        // Icon and name open the contact page. Any other id falls to default, which within this
        // adapter is only the row layout and opens the host plus the post's X5 URL.
        switch (v.getId()) {
            case R.id.blog_list_icon:
            case R.id.blog_list_name:
                Dynamic dynamic = (Dynamic) v.getTag(R.id.app_tag);
                Intent intent = new Intent(context, ContactLookActivity.class);
                intent.putExtra("Name", dynamic.getEmployee());
                intent.putExtra("UserId", "" + dynamic.getUserId());
                // Icon URL is the photo host's icon path with the user id and a .jpg suffix.
                intent.putExtra("Icon", "http://photo.sample.example/icon/" + dynamic.getUserId() + ".jpg");
                context.startActivity(intent);
                context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            default:
                dynamic= (Dynamic)  v.getTag(R.id.app_tag);
                intent=new Intent(context, CordovaX5Activity.class);
                intent.putExtra("url", UssContext.getInstance(context).getHost() + dynamic.getX5Url());
                context.startActivity(intent);
                context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private View mView;

        private int position;
        private TextView mName, mTime, mText, mStatus, mSendInfo, mRcvInfo;
        private ImageView mIcon;

        /**
         * Toggled opposite to mStatus: visible only when the post has a score.
         */
        private LinearLayout mScoreLayout;
        private TextView mScoreText, mCount;
        private RatingBar mScoreBar;

        private LinearLayout mLayout;

        private NineGridView mNineGrid;

        private RecyclerViewHolder(final View itemView) {
            super(itemView);
            mView = itemView;

            mName = (TextView) itemView.findViewById(R.id.blog_list_name);
            mTime = (TextView) itemView.findViewById(R.id.blog_list_time);
            mText = (TextView) itemView.findViewById(R.id.blog_list_time);
            mStatus = (TextView) itemView.findViewById(R.id.blog_list_status);
            mSendInfo = (TextView) itemView.findViewById(R.id.blog_list_send_info);
            mRcvInfo = (TextView) itemView.findViewById(R.id.blog_list_rcv_info);
            mText = (TextView) itemView.findViewById(R.id.blog_list_text);
            mCount = (TextView) itemView.findViewById(R.id.blog_list_count);
            mIcon = (ImageView) itemView.findViewById(R.id.blog_list_icon);

            mScoreLayout = (LinearLayout) itemView.findViewById(R.id.blog_list_score_layout);
            mScoreText = (TextView) itemView.findViewById(R.id.blog_list_score_text);
            mScoreBar = (RatingBar) itemView.findViewById(R.id.blog_list_score_bar);

            mLayout=(LinearLayout)itemView.findViewById(R.id.blog_list_layout);

            mNineGrid = (NineGridView) itemView.findViewById(R.id.nineGrid);
        }
    }
}
