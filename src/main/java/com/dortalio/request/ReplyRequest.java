package com.dortalio.request;

import com.google.gson.annotations.SerializedName;
import com.dortalio.bean.Image;
import com.dortalio.uss.request.BaseRequest;
import java.util.List;

/**
 * An answer to an item for taskserver/Reply. Type 1 acknowledges or processes it (with a score and
 * photos), 2 is a reply, 4 deletes, 6 forwards to another approver (EmployeeId), 11 answers a
 * reply (ReplyBId); Result is an approval's result.
 */
public class ReplyRequest extends BaseRequest {
    @SerializedName("TaskId")
    private String taskId;
    @SerializedName("Type")
    private String type;
    @SerializedName("Reply")
    private String reply;
    @SerializedName("Score")
    private String score;
    @SerializedName("Status2Id")
    private String status2Id;
    @SerializedName("Result")
    private String result;
    @SerializedName("Address")
    private String address;
    @SerializedName("ReplyBId")
    private String replyBId;
    @SerializedName("EmployeeId")
    private String employeeId;
    @SerializedName("Image")
    private List<Image> image;

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setStatus2Id(String status2Id) {
        this.status2Id = status2Id;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setReplyBId(String replyBId) {
        this.replyBId = replyBId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public void setImage(List<Image> image) {
        this.image = image;
    }
}
