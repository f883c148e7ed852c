/*
 * Stand-in for the Hyphenate chat SDK (EMClient): chat is an outside sign-in and messaging service that
 * can't be had here, so this keeps what the app sends (contacts added, messages) in memory.
 */
package com.hyphenate.chat;

public class EMClient {

    private static EMClient instance;
    private final EMContactManager contactManager = new EMContactManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMChatManager chatManager = new EMChatManager();
    private String currentUser = "";

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    /** Signs in as the user; there is no chat server to check the password. */
    public void login(String username, String password) {
        currentUser = username == null ? "" : username;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }
}
