/*
 * Shows contacts in a RecyclerView, each row with a name, a line joining job, org and corp, and an
 * avatar. Tapping a row opens ContactLookActivity with that contact's fields as extras.
 * onBindViewHolder stores the Contracts object as a tag on the row layout, and onClick reads that
 * tag back, so this adapter is the one click listener shared by every row. setContactsList only
 * replaces the list reference; the adapter calls no notify method, so the view redraws only when
 * told to elsewhere.
 */
package com.dortalio.manage.office.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.bean.Contracts;
import com.dortalio.manage.R;
import com.dortalio.manage.office.ContactLookActivity;
import com.dortalio.util.ErrorLog;
import com.dortalio.utils.ImageLoader;

import java.util.ArrayList;

public class ContactsListAdapter extends RecyclerView.Adapter<ContactsListAdapter.RecyclerViewHolder> implements View.OnClickListener {

    /**
     * Serves as the context for the detail Intent and as the activity whose transition is
     * overridden in onClick.
     */
    private Activity activity;
    /**
     * Created once from the activity and reused for every row's avatar.
     */
    private final ImageLoader imageLoader;
    /**
     * getItemCount reads this list's size, so it must be non-null before the RecyclerView asks for
     * the count.
     */
    private ArrayList<Contracts> contactsList;

    /**
     * 构造函数
     *
     * @param activity
     */
    public ContactsListAdapter(Activity activity, ArrayList<Contracts> contactsList) {
        this.activity = activity;
        this.imageLoader = new ImageLoader(activity);
        this.contactsList = contactsList;
    }

    /**
     * Looks up the row's child views once per inflated row, so rebinding a recycled row skips
     * findViewById.
     */
    class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private View mView;
        private RelativeLayout mRelativeLayout;
        private TextView mName;
        private TextView mJob;
        private ImageView mAvatar;
        private int position;

        private RecyclerViewHolder(View itemView) {
            super(itemView);
            this.mView = itemView;
            this.mName = (TextView) itemView.findViewById(R.id.office_contacts_list_item_name);
            this.mJob = (TextView) itemView.findViewById(R.id.office_contacts_list_item_job);
            this.mAvatar = (ImageView) itemView.findViewById(R.id.avatar);
            this.mRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.office_contacts_list_item_RelativeLayout);
        }
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes false for attachToRoot because the RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.office_contacts_list_item, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        try {
            holder.position = position;   //记录当前项position

            Contracts contacts = this.contactsList.get(position);
            // A null entry returns before any view is set, so the recycled row keeps the text,
            // avatar and tag from its previous binding.
            if (contacts == null) return;

            holder.mName.setText(contacts.getName());

            // Skips null or empty parts and puts "|" only between parts that are present. For
            // example, job "Manager", org null and corp "Head Office" gives "Manager|Head Office",
            // and with all three absent the line is "".
            String job = "";
            if (contacts.getJob() != null && contacts.getJob().length() > 0) job = contacts.getJob();
            if (contacts.getOrg() != null && contacts.getOrg().length() > 0) {
                if (job.length() > 0) job += "|";
                job += contacts.getOrg();
            }
            if (contacts.getCorp() != null && contacts.getCorp().length() > 0) {
                if (job.length() > 0) job += "|";
                job += contacts.getCorp();
            }
            holder.mJob.setText(job);

            //加载用户照片
            imageLoader.loadAvatar(contacts.getUserId(), holder.mAvatar);

            //为item布局设置tag和onClick事件
            holder.mRelativeLayout.setTag(R.id.app_tag, contacts);
            // The tag set just above is the only way onClick learns which contact was tapped.
            holder.mRelativeLayout.setOnClickListener(this);
        } catch (Exception e) {
            // Any exception while binding is logged through ErrorLog and swallowed, so one bad
            // item does not stop the list from drawing.
            ErrorLog.save("DynamicRecyclerAdapter", e, true);
        }

    }

    @Override
    public void onClick(View v) {
        // The id check limits handling to the row layout, the only view this listener is attached
        // to here.
        int id = v.getId();
        if (id == R.id.office_contacts_list_item_RelativeLayout) {
            Contracts contacts = (Contracts) v.getTag(R.id.app_tag);

            //打开联系人详情
            Intent contactGlanceIntent = new Intent(activity, ContactLookActivity.class);
            // These string keys carry the contact to the detail screen; corp is not among them.
            contactGlanceIntent.putExtra("Id", contacts.getId());
            contactGlanceIntent.putExtra("Name", contacts.getName());
            contactGlanceIntent.putExtra("Org", contacts.getOrg());
            contactGlanceIntent.putExtra("Job", contacts.getJob());
            contactGlanceIntent.putExtra("UserId", contacts.getUserId());
            contactGlanceIntent.putExtra("Icon", contacts.getIcon());
            contactGlanceIntent.putExtra("MobilePhone", contacts.getMobilePhone());
            activity.startActivity(contactGlanceIntent);
            // Replaces the default activity transition with a fade; Android applies this only when
            // it is called right after startActivity.
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public int getItemCount() {
        return contactsList.size();
    }

    public ArrayList<Contracts> getContactsList() {
        // Returns the adapter's own list object, so a caller's changes alter what the adapter
        // shows.
        return contactsList;
    }

    public void setContactsList(ArrayList<Contracts> contactsList) {
        this.contactsList = contactsList;
    }

}
