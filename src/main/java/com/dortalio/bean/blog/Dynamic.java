/*
 * Maps one inbox or feed item from JSON through Gson, which fills the fields by reflection from
 * their @SerializedName keys. With only getters, an item is read-only once parsed. BId and UserId
 * are numeric (long), while the other ids, dates, status and type codes stay strings. The counters
 * are ints that read 0 when their key is missing. The Image and Action lists are null, not empty,
 * in that case.
 */
package com.dortalio.bean.blog;

import com.google.gson.annotations.SerializedName;
import com.dortalio.bean.Image;
import java.util.List;

/**
 * One item of the work inbox and the feeds (task, report, notice, leave, article) as taskserver
 * returns it. X5Url is the item's page, relative to the host.
 */
public class Dynamic {
    @SerializedName("Id")
    private String id;
    /**
     * Being a long, Gson fails the whole parse if this key holds non-numeric text, while a missing
     * key leaves 0.
     */
    @SerializedName("BId")
    private long bId;
    @SerializedName("UserId")
    private long userId;
    @SerializedName("Employee")
    private String employee;
    @SerializedName("EmployeeId")
    private String employeeId;
    @SerializedName("CreatedOn")
    private String createdOn;
    @SerializedName("Score")
    private String score;
    @SerializedName("Title")
    private String title;
    @SerializedName("TaskInfo")
    private String taskInfo;
    @SerializedName("Status")
    private String status;
    @SerializedName("StatusCode")
    private String statusCode;
    @SerializedName("TypeCode")
    private String typeCode;
    @SerializedName("DocType")
    private String docType;
    @SerializedName("RcvInfo")
    private String rcvInfo;
    @SerializedName("X5Url")
    private String x5Url;
    /**
     * Counters default to 0 when absent, so 0 cannot tell a missing key from a real zero.
     */
    @SerializedName("DoCount")
    private int doCount;
    @SerializedName("ReplyCount")
    private int replyCount;
    @SerializedName("ReadCount")
    private int readCount;
    @SerializedName("ToDoCount")
    private int toDoCount;
    @SerializedName("ToReadCount")
    private int toReadCount;
    @SerializedName("Image")
    private List<Image> image;
    /**
     * Strings as the server sent them. Null when the key is absent, so loops over the list need a
     * null check first.
     */
    @SerializedName("Action")
    private List<String> action;

    public String getId() {
        return id;
    }

    public long getBId() {
        return bId;
    }

    public long getUserId() {
        return userId;
    }

    public String getEmployee() {
        return employee;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getScore() {
        return score;
    }

    public String getTitle() {
        return title;
    }

    public String getTaskInfo() {
        return taskInfo;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getDocType() {
        return docType;
    }

    public String getRcvInfo() {
        return rcvInfo;
    }

    public String getX5Url() {
        return x5Url;
    }

    public int getDoCount() {
        return doCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public int getReadCount() {
        return readCount;
    }

    public int getToDoCount() {
        return toDoCount;
    }

    public int getToReadCount() {
        return toReadCount;
    }

    public List<Image> getImage() {
        return image;
    }

    public List<String> getAction() {
        return action;
    }
}
