/*
 * Maps one notice list entry from JSON through Gson's @SerializedName keys. isRead stays the
 * server's string, so a read check compares text and must allow null when the key is absent.
 */
package com.dortalio.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A notice of the notice list.
 */
public class Notice {
    @SerializedName("Id")
    private String id;
    @SerializedName("Title")
    private String title;
    @SerializedName("IsRead")
    private String isRead;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }
}
