package com.dortalio.manage.hyphenate;

import android.content.Context;

import com.dortalio.response.EaseUserResponse;
import com.dortalio.uss.UssContext;
import com.dortalio.webservice.EasemobService;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.Hashtable;
import java.util.Map;

/**
 * The app's side of chat: signs in with the chat account of the login and holds the friends,
 * keyed by chat user name.
 */
public class EaseHelper {

    private static EaseHelper instance;
    private final Map<String, EaseUser> contactList = new Hashtable<String, EaseUser>();

    public static synchronized EaseHelper getInstance() {
        if (instance == null) {
            instance = new EaseHelper();
        }
        return instance;
    }

    /**
     * Signs in to chat and loads the friends from the server, so it runs off the main thread.
     */
    public void login(Context context) {
        UssContext user = UssContext.getInstance(context);
        EMClient.getInstance().login(user.getEaseUserName(), user.getEasePassWord());
        EaseUserResponse friends = EasemobService.getInstance(context).getFriendsByUserID(user.getEaseUserName());
        contactList.clear();
        if (friends != null && friends.getResult() != null) {
            for (EaseUser friend : friends.getResult()) {
                contactList.put(friend.getUsername(), friend);
            }
        }
    }

    public Map<String, EaseUser> getContactList() {
        return contactList;
    }

    public String getCurrentUserName() {
        return EMClient.getInstance().getCurrentUser();
    }
}
