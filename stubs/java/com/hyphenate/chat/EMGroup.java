/*
 * Stand-in for the Hyphenate chat SDK (EMGroup): chat is an outside sign-in and messaging service that
 * can't be had here, so this keeps what the app sends (contacts added, messages) in memory.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {

    String owner;
    final List<String> admins = new ArrayList<String>();
    final List<String> members = new ArrayList<String>();

    public String getOwner() {
        return owner;
    }

    public List<String> getAdminList() {
        return admins;
    }
}
