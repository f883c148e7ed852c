/*
 * Screen for changing the signed-in user's password through a REST call. The submit toolbar action
 * calls save(), which checks the three text fields in a fixed order and stops at the first failure
 * with a shake animation and a toast. When every check passes, it sends the old password hashed
 * with Encrypt.MD5 and the new password as typed to the "ChangePassword" method of "userserver".
 * On success it stores the new password, hashed with Encrypt.Md5Encrypt, in UssContext and commits
 * it.
 */
package com.dortalio.manage.rest;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.dortalio.manage.R;
import com.dortalio.manage.common.BaseActivity;
import com.dortalio.response.SaveResponse;
import com.dortalio.uss.UssContext;
import com.dortalio.uss.util.RestService;
import com.dortalio.uss.widget.XProgressDialog;
import com.dortalio.util.Encrypt;
import com.dortalio.util.ErrorLog;

import org.json.JSONObject;

/**
 * 密码修改
 */
public class OfficeUserPassword extends BaseActivity {

    XProgressDialog dialog;

    EditText old;
    EditText newPassword;
    EditText again;

    @Override
    public void findView() {
        // The layout has to be set before the findViewById calls below, or they would find no
        // views and return null.
        setContentView(R.layout.user_motify_password);

        old = (EditText) findViewById(R.id.office_usermotifypassword_old);
        newPassword = (EditText) findViewById(R.id.office_usermotifypassword_new);
        again = (EditText) findViewById(R.id.office_usermotifypassword_again);

        // The toolbar title is set only after super.findView returns, since the toolbar is only
        // touched from that point on.
        super.findView();

        toolbar.setTitle(getString(R.string.menu_password));
    }

    @Override
    public void setListenner() {
        super.setListenner();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates a menu whose action_submit item is the only way save() is reached in this
        // class.
        getMenuInflater().inflate(R.menu.menu_top_one_button, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {

            case R.id.action_submit:
                save();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * 保存
     *
     */
    private void save() {

        // The checks run in this order and each returns early, so with both the old and new fields
        // empty only the old field shakes and only one toast is shown.
        if (old.getText().toString().equals("")) {
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
            old.startAnimation(shake);
            showToast("请输入旧密码");
            return;
        }
        if (newPassword.getText().toString().equals("")) {
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
            newPassword.startAnimation(shake);
            showToast("新密码不能为空");
            return;
        }
        if (again.getText().toString().equals("")) {
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
            again.startAnimation(shake);
            showToast("重复密码不能为空");
            return;
        }
        // The comparison is exact, so "abc " and "abc" count as different; one Animation instance
        // is started on both fields.
        if (!again.getText().toString().equals(newPassword.getText().toString())) {
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
            again.startAnimation(shake);
            newPassword.startAnimation(shake);
            showToast("两次密码不一致");
            return;
        }

        try {
            JSONObject params = new JSONObject();
            // The old password is sent hashed with Encrypt.MD5, while the new one is sent as
            // typed; the stored copy in onSuccess uses a different method, Encrypt.Md5Encrypt.
            params.put("ThisCode", Encrypt.MD5(old.getText().toString()));
            params.put("NewCode", newPassword.getText().toString());

            RestService
                    .with(this, "userserver", "ChangePassword")
                    .newCall(params)
                    .showProgressDialog(true)
                    .execute(SaveResponse.class,
                            new RestService.OnSyncListener<SaveResponse>() {
                                @Override
                                public void onSuccess(SaveResponse ret) {

                                    // The new password is read again from the field at callback
                                    // time, hashed, and then written to UssContext.
                                    String pass = newPassword.getText().toString();
                                    pass = Encrypt.Md5Encrypt(pass);

                                    UssContext.getInstance(OfficeUserPassword.this).setPassword(
                                        pass);
                                    // commit() follows setPassword so the changed password is
                                    // applied to the shared UssContext instance.
                                    UssContext.getInstance(OfficeUserPassword.this).commit();

                                    showToast("密码修改成功");

                                }

                                // A failed response gets no handling here, and the entered fields
                                // keep their content.
                                @Override
                                public void onFail(SaveResponse ret) {

                                }
                            }
                    );

        } catch (Exception ex) {
            // Any exception from building the JSON or starting the call is passed to ErrorLog.save
            // under the label "修改密码".
            ErrorLog.save("修改密码",ex,true);
        }
    }

}
