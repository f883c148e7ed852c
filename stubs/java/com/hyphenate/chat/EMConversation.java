/*
 * Stand-in for the Hyphenate chat SDK (EMConversation): chat is an outside sign-in and messaging service that
 * can't be had here, so this keeps what the app sends (contacts added, messages) in memory.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    final List<EMMessage> messages = new ArrayList<EMMessage>();

    public List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }
}
