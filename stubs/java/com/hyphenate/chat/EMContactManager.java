/*
 * Stand-in for the Hyphenate chat SDK (EMContactManager): chat is an outside sign-in and messaging service that
 * can't be had here, so this keeps what the app sends (contacts added, messages) in memory.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMContactManager {

    private final List<String> blackList = new ArrayList<String>();
    private final Map<String, String> invitations = new LinkedHashMap<String, String>();

    public List<String> getBlackListUsernames() {
        return blackList;
    }

    /** Sends a friend request with its reason. */
    public void addContact(String username, String reason) {
        invitations.put(username, reason);
    }
}
