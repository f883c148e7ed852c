/*
 * Binds the replies of one dynamic post into a RecyclerView and picks, by the tab passed to
 * setList, either a full reply row or a name-only row. setList must run before binding and before
 * any click, since it supplies the list, the tab and the parent dynamic whose fields onClick
 * forwards. Each bind tags the clickable views with their reply, so the shared onClick reads that
 * tag and switches on the view id. Drag and swipe callbacks reorder or remove entries in the same
 * list the caller handed in.
 */
package com.dortalio.manage.oa.adapter;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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
import com.dortalio.bean.blog.RcvReply;
import com.dortalio.manage.R;
import com.dortalio.manage.common.BaseActivity;
import com.dortalio.manage.common.onMoveAndSwipedListener;
import com.dortalio.manage.oa.DynamicCommitActivity;
import com.dortalio.manage.office.ContactLookActivity;
import com.dortalio.util.ErrorLog;
import com.dortalio.utils.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DynamicDoAdapter extends RecyclerView.Adapter<DynamicDoAdapter.RecyclerViewHolder>
        implements onMoveAndSwipedListener ,View.OnClickListener {
    /**
     * Tab keys compared against tabIndex in onBindViewHolder: TAB_DO and TAB_REPLY get the full
     * reply row, and any other value gets the name-only row.
     */
    public static final String TAB_TO_READ = "to_read";
    public static final String TAB_TO_DO = "to_do";
    public static final String TAB_DO = "do";
    public static final String TAB_REPLY = "reply";

    private Dynamic dynamic;
    /**
     * Full reply layout is used until setList replaces the tab.
     */
    private String tabIndex = TAB_REPLY;

    private BaseActivity context;
    private List<RcvReply> items;
    private ImageLoader imageLoader;



    /**
     * Starts with an empty list so getItemCount returns 0 before setList is called.
     */
    public DynamicDoAdapter(BaseActivity context) {
        this.context = context;
        this.items = new ArrayList<>();
        this.imageLoader = new ImageLoader(context);
    }

    /**
     * Keeps the list by reference, with no copy and no notify call, so later swaps and removals
     * change the caller's list and the view refreshes only after a notify method is invoked.
     */
    public void setList(Dynamic dynamic,String tabIndex,List<RcvReply> items) {
        this.dynamic=dynamic;
        this.tabIndex=tabIndex;
        this.items = items;
    }
    public List<RcvReply> getList(){
        return this.items;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.oa_dynamic_reply_do_item, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        try {
            // All binding runs inside one try, so any exception (a non-numeric score, a null image
            // list) is logged and the rest of this row's binding, including its listeners and
            // animation, is skipped.
            final RcvReply rcvReply = items.get(position);
            if (rcvReply != null) {
                imageLoader.loadAvatar(rcvReply.getUserId(), holder.mIcon);
                // Full rows show name, time, text, score, pictures, the score action and the first
                // sub-reply; the other branch shows only the employee name in mToName.
                if(tabIndex.equals(TAB_DO)||tabIndex.equals(TAB_REPLY)) {
                    holder.mToName.setVisibility(View.GONE);
                    holder.mDoLayout.setVisibility(View.VISIBLE);

                    holder.mName.setText(rcvReply.getEmployee());
                    holder.mTime.setText(rcvReply.getCreatedOn());
                    holder.mText.setText(rcvReply.getReply());
                    //评分条
                    if (rcvReply.getScore() != null && rcvReply.getScore().length() > 0) {
                        // Halves the stored score, so "8" gives a rating of 4.0 and "7" gives 3.5.
                        float rating = Float.parseFloat(rcvReply.getScore()) / 2;
                        holder.mScoreBar.setRating(rating);
                        holder.mScoreBar.setVisibility(View.VISIBLE);
                    } else {
                        holder.mScoreBar.setVisibility(View.GONE);
                    }
                    //图片九宫格
                    if (rcvReply.getImage().size() == 0) {
                        holder.mNineGrid.setVisibility(View.GONE);
                    } else {
                        holder.mNineGrid.setVisibility(View.VISIBLE);

                        ArrayList<ImageInfo> imageInfo = new ArrayList<>();
                        // Each URL is the photo host plus the image path. The large URL is always
                        // lower-cased with "/mini/" removed. With several images the thumbnail
                        // keeps the original path, but a lone image uses the full-size URL for
                        // both, e.g. "/A/mini/b.jpg" becomes host+"/a/b.jpg".
                        for (Image image : rcvReply.getImage()) {
                            ImageInfo info = new ImageInfo();
                            String url = "http://photo.sample.example" + image.getUrl();
                            if (rcvReply.getImage().size() == 1) {
                                url = url.toLowerCase().replace("/mini/", "/");
                            }
                            info.setThumbnailUrl(url);
                            info.setBigImageUrl(url.toLowerCase().replace("/mini/", "/"));
                            imageInfo.add(info);
                        }
                        // A fresh click adapter is built on every bind, so a recycled grid never
                        // keeps the previous row's pictures.
                        NineGridViewClickAdapter nineAdapter = new NineGridViewClickAdapter(context, imageInfo);
                        holder.mNineGrid.setAdapter(nineAdapter);
                    }

                    //拓展功能
                    if(rcvReply.getAction()!=null && rcvReply.getAction().indexOf("do") >= 0){
                        holder.mToScore.setVisibility(View.VISIBLE);
                    }else{
                        holder.mToScore.setVisibility(View.GONE);
                    }
                    //评论
                    if( rcvReply.getSaid() != null && rcvReply.getSaid().size() >0 ){
                        // Only the first entry of the said list is shown, as "name:reply". The
                        // colour span runs from 0 to the name length, so the colon and reply keep
                        // the default colour.
                        RcvReply rcvSub = rcvReply.getSaid().get(0);
                        SpannableString str = new SpannableString(rcvSub.getEmployee() + ":" + rcvSub.getReply());
                        str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.label_name)), 0, rcvSub.getEmployee().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        holder.mSaid.setText(str);
                        holder.mSaid.setVisibility(View.VISIBLE);
                    }else{
                        holder.mSaid.setVisibility(View.GONE);
                    }
                }else{
                    // Name-only branch writes just the employee name; the full-row views are not
                    // reset here.
                    holder.mToName.setVisibility(View.VISIBLE);
                    holder.mDoLayout.setVisibility(View.GONE);
                    holder.mToName.setText(rcvReply.getEmployee());
                }

                // Listeners are reattached on each bind and the reply is stored under
                // R.id.app_tag, so onClick reads the reply of the row currently bound to a
                // recycled holder.
                holder.mIcon.setTag(R.id.app_tag,rcvReply);
                holder.mIcon.setOnClickListener(this);
                holder.mName.setTag(R.id.app_tag,rcvReply);
                holder.mName.setOnClickListener(this);
                holder.mToName.setTag(R.id.app_tag,rcvReply);
                holder.mToName.setOnClickListener(this);

                holder.mToScore.setTag(R.id.app_tag,rcvReply);
                holder.mToScore.setOnClickListener(this);
            }

            // The show animation starts on every bind, including rebinds during scrolling. It also
            // runs for a null reply, whose row otherwise keeps what it last showed.
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_recycler_item_show);
            holder.mView.startAnimation(anim);
        }catch (Exception e){
            ErrorLog.save("DynamicDoAdapter",e,true);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; every case reads the row's reply from the app_tag
        // set during binding.
        switch (v.getId()) {
            case R.id.do_item_to_score:
                // Opens the commit screen for this reply, passing ids from the dynamic given to
                // setList, so setList must have supplied a non-null dynamic before this runs.
                RcvReply rcvReply = (RcvReply) v.getTag(R.id.app_tag);
                Intent intent = new Intent(context, DynamicCommitActivity.class);
                intent.putExtra("DynamicId", dynamic.getId());
                intent.putExtra("DynamicType", dynamic.getDocType());
                intent.putExtra("DynamicCode", dynamic.getTypeCode());
                intent.putExtra("BId", dynamic.getBId());
                intent.putExtra("ReplyBId", rcvReply.getBId());
                context.startActivity(intent);
                context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.do_item_icon:
            case R.id.do_item_name:
            case R.id.to_do_item_name:
                // Avatar and both name views open the contact page, with the user id turned into a
                // string and the icon URL built from it.
                rcvReply = (RcvReply) v.getTag(R.id.app_tag);
                intent = new Intent(context,ContactLookActivity.class);
                intent.putExtra("Name",rcvReply.getEmployee());
                intent.putExtra("UserId",""+rcvReply.getUserId());
                intent.putExtra("Icon","http://photo.sample.example/icon/"+rcvReply.getUserId()+".jpg");
                context.startActivity(intent);
                context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Swaps only the two given positions, reports the move, and returns true to accept it.
     */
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

    /*****************************************************************************************
     * Holder
     *****************************************************************************************
     */
    class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private View mView;
        private TextView mName;
        /**
         * Visible only in the name-only case, while mDoLayout is visible only in the full-row
         * case.
         */
        private TextView mToName;
        private TextView mTime;
        private TextView mText;
        private TextView mSaid;
        private ImageView mIcon;

        private RatingBar mScoreBar;
        private ImageView mToScore;

        private LinearLayout mDoLayout;

        private NineGridView mNineGrid;

        private RecyclerViewHolder(View itemView) {
            super(itemView);
            mView = itemView;

            mName = (TextView) itemView.findViewById(R.id.do_item_name);
            mTime = (TextView) itemView.findViewById(R.id.do_item_time);
            mText = (TextView) itemView.findViewById(R.id.do_item_text);
            mIcon = (ImageView) itemView.findViewById(R.id.do_item_icon);

            mScoreBar = (RatingBar) itemView.findViewById(R.id.do_item_score_bar);
            mToScore = (ImageView) itemView.findViewById(R.id.do_item_to_score);

            mToName = (TextView) itemView.findViewById(R.id.to_do_item_name);

            mDoLayout = (LinearLayout) itemView.findViewById(R.id.do_item_layout);

            mSaid = (TextView) itemView.findViewById(R.id.do_item_said);

            mNineGrid = (NineGridView) itemView.findViewById(R.id.nineGrid);
        }
    }
}
