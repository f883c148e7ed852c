/*
 * Stand-in for the Hyphenate chat SDK (EMCursorResult): chat is an outside sign-in and messaging service that
 * can't be had here, so this keeps what the app sends (contacts added, messages) in memory.
 */
package com.hyphenate.chat;

import java.util.List;

public class EMCursorResult<T> {

    private final List<T> data;
    private final String cursor;

    EMCursorResult(List<T> data, String cursor) {
        this.data = data;
        this.cursor = cursor;
    }

    public List<T> getData() {
        return data;
    }

    public String getCursor() {
        return cursor;
    }
}
