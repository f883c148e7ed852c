/*
 * Shows the text conversation with one Hyphenate user and sends them new text messages. findView
 * reads the peer's id and nickname from the intent. initData binds the lines list to an
 * ArrayAdapter and fills it through showMessages, which rebuilds the list from the SDK's stored
 * conversation. After a send click, showMessages runs again, so the whole list is re-read rather
 * than the new message being appended.
 */
package com.dortalio.manage.hyphenate.ui;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.dortalio.manage.R;
import com.dortalio.manage.common.BaseActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation with one colleague (extras "userId" and "userNick"): the messages and a box
 * to send one.
 */
public class ChatActivity extends BaseActivity {

    ListView messageList;
    EditText input;
    Button send;
    String userId, userNick;
    /**
     * Backing list of the adapter; showMessages clears and refills this same instance, which is
     * why notifyDataSetChanged is enough and the adapter is never replaced.
     */
    List<String> lines = new ArrayList<String>();
    ArrayAdapter<String> adapter;

    @Override
    public void findView() {
        setContentView(R.layout.hx_chat);
        messageList = (ListView) findViewById(R.id.chat_list);
        input = (EditText) findViewById(R.id.chat_input);
        send = (Button) findViewById(R.id.chat_send);
        super.findView();
        userId = getIntent().getStringExtra("userId");
        userNick = getIntent().getStringExtra("userNick");
        toolbar.setTitle(userNick);
    }

    @Override
    public void setListenner() {
        super.setListenner();
        send.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines);
        messageList.setAdapter(adapter);
        showMessages();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        String text = input.getText().toString().trim();
        // Clicks from other views are ignored, and so is text that is empty after trimming: "   "
        // trims to length 0 and nothing is sent.
        if (v.getId() == R.id.chat_send && text.length() > 0) {
            EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(text, userId));
            input.setText("");
            showMessages();
        }
    }

    private void showMessages() {
        lines.clear();
        String me = EMClient.getInstance().getCurrentUser();
        for (EMMessage message : EMClient.getInstance().chatManager().getConversation(userId).getAllMessages()) {
            // Each row reads "sender: text"; a message whose sender equals the logged-in user gets
            // the chat_me label, and every other message gets the peer's nickname.
            lines.add((me.equals(message.getFrom()) ? getString(R.string.chat_me) : userNick) + ": "
                    + message.getBody().getMessage());
        }
        adapter.notifyDataSetChanged();
    }
}
