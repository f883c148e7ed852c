/*
 * Stand-in for the Hyphenate chat SDK (EMChatManager): chat is an outside sign-in and messaging service that
 * can't be had here, so this keeps what the app sends (contacts added, messages) in memory.
 */
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {

    private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();

    /** The conversation with a user, kept from the first time it is asked for. */
    public synchronized EMConversation getConversation(String username) {
        if (!conversations.containsKey(username)) {
            conversations.put(username, new EMConversation());
        }
        return conversations.get(username);
    }

    public void sendMessage(EMMessage message) {
        getConversation(message.getTo()).messages.add(message);
    }
}
