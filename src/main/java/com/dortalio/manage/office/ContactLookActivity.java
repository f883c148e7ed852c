/*
 * Shows one corporate contact's profile and offers calling, chatting and friend requests for it.
 * initData first fills contact from the launching Intent's extras and draws it, then getInfo asks
 * the "employeeserver" Find call for the full record and redraws when it arrives, replacing
 * contact entirely. onClick and the helpers all read that shared contact field, so they act on
 * whichever version was loaded last. A friend request goes through a verification-message dialog
 * and then a background thread that calls both the chat SDK and EasemobService.
 */
package com.dortalio.manage.office;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.dortalio.bean.Contracts;
import com.dortalio.manage.R;
import com.dortalio.manage.WebActivity;
import com.dortalio.manage.common.BaseActivity;
import com.dortalio.manage.common.BaseActivity3;
import com.dortalio.manage.hyphenate.EaseHelper;
import com.dortalio.manage.hyphenate.ui.ChatActivity;
import com.dortalio.manage.hyphenate.ui.VoiceCallActivity;
import com.dortalio.request.FindContactsRequest;
import com.dortalio.response.FindContactsResponse;
import com.dortalio.uss.response.BaseResponse;
import com.dortalio.uss.util.RestService;
import com.dortalio.utils.ImageLoader;
import com.dortalio.webservice.EasemobService;

public class ContactLookActivity extends BaseActivity3 {

    /**
     * Filled by showModelToView; sex, btnSendMsg and btnAddFriend are only ever set to VISIBLE in
     * this class, never hidden again.
     */
    TextView username, mobilePhone, qq, email, job, org, description;
    Button btnAddFriend,btnSendMsg;//发送消息
    ImageView sex, avatar,btnMore;
    /**
     * Current contact, first built from Intent extras and later replaced by the server result.
     */
    Contracts contact;
    /**
     * Popup menu, created on first use and reused afterwards.
     */
    PopupWindow pop;

    @Override
    public void findView() {
        setContentView(R.layout.office_contacts_look);

        username = (TextView) findViewById(R.id.office_look_contacts_username);
        mobilePhone = (TextView) findViewById(R.id.office_look_contacts_mobilePhone);
        qq = (TextView) findViewById(R.id.office_look_contacts_qq);
        email = (TextView) findViewById(R.id.office_look_contacts_email);
        job = (TextView) findViewById(R.id.office_look_contacts_job);
        org = (TextView) findViewById(R.id.office_look_contacts_Org);
        description = (TextView) findViewById(R.id.office_look_contacts_Description);
        sex = (ImageView) findViewById(R.id.office_look_contacts_sex);
        avatar = (ImageView) findViewById(R.id.avatar);
        btnAddFriend = (Button) findViewById(R.id.office_look_contacts_add_friend);
        btnSendMsg = (Button) findViewById(R.id.office_look_contacts_send_msg);
        btnMore = (ImageView) findViewById(R.id.iv_more);
        btnMore.setVisibility(View.GONE);
        super.findView();

        title.setText(getString(R.string.corp_user_info));

    }

    @Override
    public void setListenner() {
        // All four views route to this activity's onClick, which dispatches on view id.
        mobilePhone.setOnClickListener(this);
        btnAddFriend.setOnClickListener(this);
        btnSendMsg.setOnClickListener(this);
        btnMore.setOnClickListener(this);
        super.setListenner();
    }


    @Override
    public void onClick(View v) {
        // Every branch needs the contact, so clicks are ignored until initData has created one.
        if (contact == null) {
            return;
        }
        // Read before dispatch, but only the phone branch uses it.
        String s = contact.getMobilePhone();
        super.onClick(v);

        switch (v.getId())
        {
            case R.id.office_look_contacts_mobilePhone:
                // Tapping the number does nothing when there is none; otherwise calling your own
                // account is refused with a toast.
                if (s == null || s.equals("")) {
                    return;
                }

                if (contact.getUserId().equals(EaseHelper.getInstance().getCurrentUserName())) {
                    Toast.makeText(ContactLookActivity.this, getResources().getString(R.string.Cant_tel_with_yourself), Toast.LENGTH_SHORT).show();
                } else {
                    // Starts an outgoing voice call; isComingCall false marks this side as the
                    // caller, and the contact's user id, name and number go along as extras.
                    startActivity(new Intent(ContactLookActivity.this, VoiceCallActivity.class).putExtra("username", contact.getUserId()).putExtra("usernick", contact.getName()).putExtra("tel", contact.getMobilePhone()).
                            putExtra("isComingCall", false));
                }

                break;
            case R.id.office_look_contacts_add_friend:
                addContact();
                break;
            case R.id.office_look_contacts_send_msg:
                // Chat is keyed by the contact's userId, with its name passed as the nickname.
                startActivity(new Intent(ContactLookActivity.this, ChatActivity.class).putExtra("userId", contact.getUserId()).putExtra("userNick", contact.getName()));
                break;
            case R.id.iv_more:
                showPopWindow(btnMore);
                break;
            default:
                break;
        }
    }



    /*
     * 显示弹出菜单
     *
     * @param view
     */
    private void showPopWindow(View view) {
        // Built only once; later calls just dim the background and show the same window again.
        if (pop == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View popView = inflater.inflate(R.layout.pop_corp_user_info, null);

            pop = new PopupWindow(popView);
            pop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Focusable plus outside-touchable lets a tap outside the popup close it.
            pop.setFocusable(true);
            pop.setOutsideTouchable(true);
            pop.update();
            // The literal is octal zero, a fully transparent colour; a non-null background is what
            // lets outside touches dismiss a PopupWindow on older platform versions.
            ColorDrawable dw = new ColorDrawable(00000000);
            pop.setBackgroundDrawable(dw);
            // 设置popWindow关闭监听器
            pop.setOnDismissListener(new BaseActivity.poponDismissListener());
            pop.setAnimationStyle(R.style.AnimationPreview);

            RelativeLayout layoutPsnBind = (RelativeLayout) popView.findViewById(R.id.layout_psn_bind);
            // Each of the three menu rows closes the popup first, then opens WebActivity with a
            // title from resources and a fixed help page address.
            layoutPsnBind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    Intent intent = new Intent(ContactLookActivity.this, WebActivity.class);
                    intent.putExtra("title", getResources().getString(R.string.psn_bind));
                    intent.putExtra("url", "http://www.company.example/help/psnBind.html");
                    startActivity(intent);
                }
            });
            RelativeLayout layoutPsnReset = (RelativeLayout) popView.findViewById(R.id.layout_psn_reset_password);
            layoutPsnReset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    Intent intent = new Intent(ContactLookActivity.this, WebActivity.class);
                    intent.putExtra("title", getResources().getString(R.string.psn_reset_password));
                    intent.putExtra("url", "http://www.company.example/help/psnReset.html");
                    startActivity(intent);
                }
            });
            RelativeLayout layoutPsnLeave = (RelativeLayout) popView.findViewById(R.id.layout_psn_leave);
            layoutPsnLeave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    Intent intent = new Intent(ContactLookActivity.this, WebActivity.class);
                    intent.putExtra("title", getResources().getString(R.string.psn_leave));
                    intent.putExtra("url", "http://www.company.example/help/psnLeave.html");
                    startActivity(intent);
                }
            });
        }
        // Dims the window behind while the popup is shown, anchored below the given view.
        backgroundAlpha(0.618f);//background成为半透明
        pop.showAsDropDown(view);
    }


    @Override
    public void initData() {
        super.initData();
        // Created only if absent, then overwritten field by field from the extras so the screen
        // has something to show before the network reply.
        if (contact == null) {
            contact = new Contracts();
        }
        Intent intent = this.getIntent();
        contact.setId(intent.getStringExtra("Id"));
        contact.setName(intent.getStringExtra("Name"));
        contact.setOrg(intent.getStringExtra("Org"));
        contact.setJob(intent.getStringExtra("Job"));
        contact.setUserId(intent.getStringExtra("UserId"));
        contact.setMobilePhone(intent.getStringExtra("MobilePhone"));
        contact.setIcon(intent.getStringExtra("Icon"));

        // Draws the partial record at once; getInfo then refreshes it.
        showModelToView();
        getInfo();

    }


    /**
     * Queries the full record by Id, UserId or both, each sent only when its extra is non-empty.
     * The progress dialog is off, so this runs quietly behind the already drawn data; on failure
     * nothing changes and the extras-based contact stays in place.
     */
    private void getInfo() {
        FindContactsRequest request = new FindContactsRequest();
        request.setServerName("employeeserver");
        request.setMethodName("Find");
        String id = getIntent().getStringExtra("Id");
        if (id != null && id.length() > 0)
        {
            request.setId(id);
        }
        String userId = getIntent().getStringExtra("UserId");
        if (userId != null && userId.length() > 0)
        {
            request.setUserId(userId);
        }

        RestService.with(this)
                .newCall(request)
                .showProgressDialog(false)
                .execute(FindContactsResponse.class, new RestService.OnSyncListener<FindContactsResponse>() {
                    @Override
                    public void onSuccess(FindContactsResponse response) {
                        // Replaces the whole object, so from here on every shown field comes from
                        // the server result only.
                        contact = response.getResult();

                        if (ContactLookActivity.this != null) {
                            showModelToView();
                        }
                    }

                    @Override
                    public void onFail(FindContactsResponse response) {

                    }
                });

    }


    /**
     * Copies contact into the views; icons and buttons are only ever switched to VISIBLE here, so
     * a later redraw never hides one that an earlier pass showed.
     */
    private void showModelToView() {
        username.setText(contact.getName());
        mobilePhone.setText(contact.getMobilePhone());
        qq.setText(contact.getqQ());
        email.setText(contact.getEMail());
        job.setText(contact.getJob());


        // Org and corp are joined with "|" only when both are non-empty: "Sales" and "HQ" give
        // "Sales|HQ", while an empty corp gives just "Sales".
        String strOrg = "";
        if (contact.getOrg() != null && contact.getOrg().length() > 0) {
            strOrg += contact.getOrg();
        }
        if (contact.getCorp() != null && contact.getCorp().length() > 0) {
            if (strOrg.length() > 0) {
                strOrg += "|";
            }
            strOrg += contact.getCorp();
        }
        org.setText(strOrg);

        description.setText(contact.getDescription());
        // Only the two exact sex values choose an icon; any other value leaves the icon as it was.
        if (contact.getSex() != null) {
            if (contact.getSex().equals("男")) {
                sex.setImageResource(R.drawable.ic_sex_male);
                sex.setVisibility(View.VISIBLE);
            }
            if (contact.getSex().equals("女")) {
                sex.setImageResource(R.drawable.ic_sex_female);
                sex.setVisibility(View.VISIBLE);
            }
        }

        // The avatar is loaded by userId.
        new ImageLoader(this).loadAvatar(contact.getUserId(), avatar);

        // Viewing your own account returns early, so neither the message nor the add-friend button
        // appears; a null userId skips the message button but still reaches the add-friend check.
        if(contact.getUserId() !=null) {
            if (contact.getUserId().equals(EaseHelper.getInstance().getCurrentUserName())) {
                return;
            }
            btnSendMsg.setVisibility(View.VISIBLE);
        }
        // Add-friend is offered only when the server flag is exactly the string "0".
        if(contact.getIsFriend() !=null && contact.getIsFriend().equals("0")) {
            btnAddFriend.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rejects adding yourself and users already in the local contact list, with a different alert
     * when that user is also blacklisted, before asking for a verification message.
     */
    private void addContact(){

        final String toAddUsername = contact.getUserId();
        if(EMClient.getInstance().getCurrentUser().equals(toAddUsername)){
            new EaseAlertDialog(this, R.string.not_add_myself).show();
            return;
        }

        if(EaseHelper.getInstance().getContactList().containsKey(toAddUsername)){

            if(EMClient.getInstance().contactManager().getBlackListUsernames().contains(toAddUsername)){
                new EaseAlertDialog(this, R.string.user_already_in_contactlist).show();
                return;
            }
            new EaseAlertDialog(this, R.string.This_user_is_already_your_friend).show();
            return;
        }

        final EditText inputServer = new EditText(this);

        new AlertDialog.Builder(this)
                .setTitle("请填写验证信息")
                .setView(inputServer)
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String reason = String.valueOf(inputServer.getText());
                        // An empty message is replaced by a default text from resources.
                        if(reason == null || reason.length() == 0){
                            reason = getResources().getString(R.string.Add_a_friend);
                        }
                        inviteContact(toAddUsername, reason);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), null)
                .show();

    }

    /**
     * 邀请
     */
    private void inviteContact(final String userName, final String reason){
        // The dialog cannot be closed by tapping outside; both outcomes below dismiss it from the
        // UI thread.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.Is_sending_a_request));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // Network calls run on a new thread so the UI thread is not blocked while they wait.
        new Thread(
                new Runnable() {
                    public void run() {
                        try {
                            // Sends the chat-SDK request first, then records the friendship
                            // through EasemobService; any status other than 1 becomes an exception
                            // whose message ends up in the failure toast.
                            EMClient.getInstance().contactManager().addContact(userName, reason);
                            BaseResponse added = EasemobService.getInstance(ContactLookActivity.this).addFriend(EMClient.getInstance().getCurrentUser(), userName);
                            if (added.getStatus() != 1) {
                                throw new Exception(added.getMsg());
                            }
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    progressDialog.dismiss();
                                    String s1 = getResources().getString(R.string.send_successful);
                                    Toast.makeText(getApplicationContext(), s1, Toast.LENGTH_LONG).show();
                                }
                            });
                        } catch (final Exception e) {
                            // Failure from either call lands here; when only the service call
                            // failed, the SDK request has still been sent.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    progressDialog.dismiss();
                                    String s2 = getResources().getString(R.string.Request_add_buddy_failure);
                                    Toast.makeText(getApplicationContext(),
                                            s2 + e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                }
        ).start();
    }





}
