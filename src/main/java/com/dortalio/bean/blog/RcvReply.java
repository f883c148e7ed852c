/*
 * Maps one reply and its nested comments. Each comment in said is itself a RcvReply, so the same
 * type describes a reply tree of any depth, which Gson builds recursively from the JSON. There are
 * only getters, and every list is null when its key is absent.
 */
package com.dortalio.bean.blog;

import com.google.gson.annotations.SerializedName;
import com.dortalio.bean.Image;
import java.util.List;

/**
 * A reply or processing record of an item; Said holds the comments on it.
 */
public class RcvReply {
    @SerializedName("BId")
    private long bId;
    @SerializedName("UserId")
    private long userId;
    @SerializedName("Employee")
    private String employee;
    @SerializedName("CreatedOn")
    private String createdOn;
    @SerializedName("Reply")
    private String reply;
    @SerializedName("Score")
    private String score;
    @SerializedName("Image")
    private List<Image> image;
    @SerializedName("Action")
    private List<String> action;
    /**
     * Recursive: a walk over replies must descend into said and stop on a null or empty list.
     */
    @SerializedName("Said")
    private List<RcvReply> said;

    public long getBId() {
        return bId;
    }

    public long getUserId() {
        return userId;
    }

    public String getEmployee() {
        return employee;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getReply() {
        return reply;
    }

    public String getScore() {
        return score;
    }

    public List<Image> getImage() {
        return image;
    }

    public List<String> getAction() {
        return action;
    }

    public List<RcvReply> getSaid() {
        return said;
    }
}
