/*
 * Lets the user set the server address the app talks to. initData prefills the field with
 * UssContext's current host and lists the earlier hosts, which are stored as one comma-separated
 * string. Tapping a list entry only copies it into the field. The save button normalises the typed
 * text, passes it to UssContext.updateHostAddress and closes the screen.
 */
package com.dortalio.manage.init;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.dortalio.manage.R;
import com.dortalio.manage.common.BaseActivity;
import com.dortalio.uss.UssContext;

/**
 * The server address: typed in, or picked from the addresses used before.
 */
public class HostActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    EditText address;
    Button save;
    ListView hostList;

    @Override
    public void findView() {
        setContentView(R.layout.activity_host);
        address = (EditText) findViewById(R.id.host_address);
        save = (Button) findViewById(R.id.host_save);
        hostList = (ListView) findViewById(R.id.host_list);
        super.findView();
        toolbar.setTitle(getString(R.string.host_title));
    }

    @Override
    public void setListenner() {
        super.setListenner();
        save.setOnClickListener(this);
        hostList.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        UssContext context = UssContext.getInstance(this);
        address.setText(context.getHost());
        String hosts = context.getHostList();
        // A null or empty stored value gives a list with no rows; otherwise "a,b" gives two rows.
        hostList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                hosts == null || hosts.length() == 0 ? new String[0] : hosts.split(",")));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.host_save) {
            String host = address.getText().toString().trim();
            // Blank input is refused with the not_null toast built from the host title, and
            // nothing is saved.
            if (host.length() == 0) {
                showToast(String.format(getString(R.string.not_null), getString(R.string.host_title)));
                return;
            }
            if (!host.contains("://")) {
                host = "http://" + host;
            }
            while (host.endsWith("/")) {
                host = host.substring(0, host.length() - 1);
            }
            UssContext.getInstance(this).updateHostAddress(host);
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        address.setText((String) parent.getItemAtPosition(position));
    }
}
