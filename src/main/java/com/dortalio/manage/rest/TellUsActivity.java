/*
 * Sends free-text feedback to the server. The submit toolbar action calls save(), which puts the
 * typed text in a SaveTellUsRequest addressed to the "LogIdea" method of "userserver" and runs it
 * through RestService with a progress dialog. On success it shows a toast and closes the screen.
 */
package com.dortalio.manage.rest;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.dortalio.manage.R;
import com.dortalio.manage.common.BaseActivity;
import com.dortalio.request.SaveTellUsRequest;
import com.dortalio.response.SaveResponse;
import com.dortalio.uss.util.RestService;
import com.dortalio.uss.widget.XProgressDialog;

/**
 * 意见反馈
 */
public class TellUsActivity extends BaseActivity {

    XProgressDialog dialog;

    EditText description;

    @Override
    public void findView() {
        // The layout has to be set before findViewById, or the EditText lookup returns null.
        setContentView(R.layout.user_tellus);

        description = (EditText) findViewById(R.id.tellus_edit);

        // The toolbar title is set only after super.findView returns.
        super.findView();

        toolbar.setTitle(getResources().getString(R.string.menu_idea));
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

        // The text is not checked, so an empty description is sent as it is.
        SaveTellUsRequest save = new SaveTellUsRequest();
        save.setServerName("userserver");
        save.setMethodName("LogIdea");
        save.setMessage(description.getText().toString());

        RestService.with(this)
                .newCall(save)
                .showProgressDialog(true)
                .execute(SaveResponse.class,
                        new RestService.OnSyncListener<SaveResponse>() {
                            @Override
                            public void onSuccess(SaveResponse ret) {
                                showToast("成功");
                                // The screen closes only on success; on failure onFail does
                                // nothing, and the typed text stays in the field.
                                finish();
                            }

                            @Override
                            public void onFail(SaveResponse ret) {

                            }
                        }
                );

    }

}
