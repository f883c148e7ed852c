/*
 * Binds Dynamic records to list rows: avatar, name, time, an optional score, an optional title,
 * text, a counts line and a nine-image grid. Each clickable view carries its record in the
 * R.id.app_tag tag, so the adapter itself is the single click listener for every row. Tapping the
 * avatar or name opens a contact screen, and any other tagged view opens the post screen by BId.
 * setList keeps the caller's list by reference, so the move and swipe callbacks change the
 * fragment's own list.
 */
package com.dortalio.manage.moments.adapter;

import android.app.Activity;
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
import com.dortalio.manage.R;
import com.dortalio.manage.common.onMoveAndSwipedListener;
import com.dortalio.manage.moments.BlogActivity;
import com.dortalio.manage.office.ContactLookActivity;
import com.dortalio.util.ErrorLog;
import com.dortalio.utils.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BlogRecyclerAdapter extends RecyclerView.Adapter<BlogRecyclerAdapter.RecyclerViewHolder> implements onMoveAndSwipedListener,View.OnClickListener {

    private Activity context;
    /**
     * Starts empty, so getItemCount is 0 until setList is called.
     */
    private List<Dynamic> items;

    private ImageLoader imageLoader;
    public BlogRecyclerAdapter(Activity context) {
        super();
        this.context = context;
        items = new ArrayList<>();
        imageLoader = new ImageLoader(context);
    }

    public void setList(List<Dynamic> list) {
        // Stores the reference without notifying; the caller must call notifyDataSetChanged
        // itself.
        items = list;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_find_moments_item, parent, false);
        RecyclerViewHolder viewHolder = new RecyclerViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        // An exception from any step, such as a non-numeric score reaching parseFloat, is logged
        // through ErrorLog, and the row is left partly bound instead of crashing.
        try {
            holder.position = position;
            Dynamic item = items.get(position);
            if (item == null) {
                return;
            }
            //加载头像
            imageLoader.loadAvatar(item.getUserId(),holder.mIcon);

            //姓名
            holder.mName.setText(item.getEmployee());

            //日期
            holder.mTime.setText(item.getCreatedOn());

            //星级
            if(item.getScore()!=null&&item.getScore().length()>0){
                holder.mScoreText.setText(item.getScore());
                float f = Float.parseFloat(item.getScore());
                // The score is halved for the rating bar while the text shows the raw value: "8"
                // shows as 8 and 4.0 stars.
                f = f / 2;
                holder.mScoreBar.setRating(f);
                holder.mScoreLayout.setVisibility(View.VISIBLE);
            }else{
                holder.mScoreLayout.setVisibility(View.GONE);
            }

            //标题
            if(item.getTitle() != null && item.getTitle().length() != 0){
                holder.mTitle.setText(item.getTitle());
                holder.mTitle.setVisibility(View.VISIBLE);
            }else{
                holder.mTitle.setVisibility(View.GONE);
            }

            //内容
            holder.mText.setText(item.getTaskInfo());

            //统计
            String countStr = "";
            // Status codes 10, 11 and 12 label the first count with the comment string; any other
            // code uses the done string.
            if(item.getStatusCode().equals("10") || item.getStatusCode().equals("11") || item.getStatusCode().equals("12"))
            {
                //评论
                countStr += context.getString(R.string.oa_step_comment) + String.valueOf(item.getDoCount()) + " ";
            }else{
                countStr += context.getString(R.string.oa_state_done) + String.valueOf(item.getDoCount()) + " ";
            }
            //回复
            countStr += context.getString(R.string.oa_step_reply) + String.valueOf(item.getReplyCount()) + " ";
            //浏览
            countStr += "浏览" + String.valueOf(item.getReadCount());
            // Example: label A with count 3, then reply label with 1, then 浏览 with 12 gives "A3
            // reply1 浏览12" using the real strings.
            holder.mCount.setText(countStr);

            //图片集
            if(item.getImage().size()==0){
                holder.mNineGrid.setVisibility(View.GONE);
            }else{
                holder.mNineGrid.setVisibility(View.VISIBLE);
                ArrayList<ImageInfo> imageInfo = new ArrayList<>();
                for (Image image:item.getImage()) {
                    ImageInfo info=new ImageInfo();
                    // Image paths are relative and get the photo host prepended.
                    String imgStr = "http://photo.example"+image.getUrl();
                    if(item.getImage().size()==1){
                        imgStr = imgStr.toLowerCase().replace("/mini/","/");
                    }
                    info.setThumbnailUrl(imgStr);
                    info.setBigImageUrl(imgStr.toLowerCase().replace("/mini/","/"));
                    imageInfo.add(info);
                }
                holder.mNineGrid.setAdapter(new NineGridViewClickAdapter(context, imageInfo));
            }

            Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_recycler_item_show);
            // Runs on every bind, so recycled rows animate again while scrolling.
            holder.mView.startAnimation(animation);

            //点击事件
            holder.mIcon.setTag(R.id.app_tag,item);
            holder.mIcon.setOnClickListener(this);

            holder.mName.setTag(R.id.app_tag,item);
            holder.mName.setOnClickListener(this);

            holder.mLayout.setTag(R.id.app_tag,item);
            holder.mLayout.setOnClickListener(this);
        } catch (Exception e) {
            ErrorLog.save("DynamicRecyclerAdapter", e, true);
        }
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the avatar and name ids open the contact screen; the row layout, the only other
        // view given this listener, opens the post screen.
        if(id == R.id.blog_list_icon || id == R.id.blog_list_name){
            Dynamic dy = (Dynamic)v.getTag(R.id.app_tag);
            Intent intent = new Intent(context, ContactLookActivity.class);
            intent.putExtra("Name",dy.getEmployee());
            intent.putExtra("UserId",dy.getUserId()+"");
            // The avatar URL is built from the user id on the photo host.
            intent.putExtra("Icon","http://photo.example/icon/" + dy.getUserId() + ".jpg");
            context.startActivity(intent);
            context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }else{
            Dynamic dy = (Dynamic)v.getTag(R.id.app_tag);
            Intent intent = new Intent(context, BlogActivity.class);
            intent.putExtra("BId",dy.getBId());
            context.startActivity(intent);
            context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    //数据交换
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps the shared list itself, so the fragment's dataList order changes too.
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    //滑动删除
    @Override
    public void onItemDismiss(int position) {
        // Removes from the shared list; the fragment loses the row as well, though maxId is not
        // recomputed.
        items.remove(position);
        notifyItemRemoved(position);
    }

    //控件定义类
    class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private View mView;
        private TextView mName;
        private TextView mTime;
        private TextView mTitle;
        private TextView mText;
        private TextView mCount;
        private ImageView mIcon;
        private LinearLayout mScoreLayout;
        private TextView mScoreText;
        private RatingBar mScoreBar;
        private LinearLayout mLayout;
        private NineGridView mNineGrid;
        private int position;

        private RecyclerViewHolder(View view) {
            super(view);
            mView = view;
            // Views are looked up once per holder and reused on every bind.
            mName = (TextView) view.findViewById(R.id.blog_list_name);
            mTime = (TextView) view.findViewById(R.id.blog_list_time);
            mTitle = (TextView) view.findViewById(R.id.blog_list_title);
            mText = (TextView) view.findViewById(R.id.blog_list_text);
            mCount = (TextView) view.findViewById(R.id.blog_list_count);
            mIcon = (ImageView) view.findViewById(R.id.blog_list_icon);
            mScoreLayout = (LinearLayout) view.findViewById(R.id.blog_list_score_layout);
            mScoreText = (TextView) view.findViewById(R.id.blog_list_score_text);
            mScoreBar = (RatingBar) view.findViewById(R.id.blog_list_score_bar);
            mLayout = (LinearLayout) view.findViewById(R.id.blog_list_layout);
            mNineGrid = (NineGridView) view.findViewById(R.id.nineGrid);
        }
    }
}
