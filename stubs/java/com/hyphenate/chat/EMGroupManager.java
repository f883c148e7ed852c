/*
 * Stand-in for the Hyphenate chat SDK (EMGroupManager): chat is an outside sign-in and messaging service that
 * can't be had here, so this keeps what the app sends (contacts added, messages) in memory.
 */
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class EMGroupManager {

    private final Map<String, EMGroup> groups = new HashMap<String, EMGroup>();

    /** The group, or null when the app has joined no group of that id. */
    public EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    /** A page of the group's members; the cursor is the index of the next page, empty at the end. */
    public EMCursorResult<String> fetchGroupMembers(String groupId, String cursor, int pageSize) {
        EMGroup group = groups.get(groupId);
        int from = cursor == null || cursor.isEmpty() ? 0 : Integer.parseInt(cursor);
        int to = group == null ? 0 : Math.min(group.members.size(), from + pageSize);
        return new EMCursorResult<String>(group == null ? new java.util.ArrayList<String>() : group.members.subList(from, to),
                group == null || to >= group.members.size() ? "" : String.valueOf(to));
    }
}
