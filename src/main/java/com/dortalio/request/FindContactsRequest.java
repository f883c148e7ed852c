package com.dortalio.request;

import com.google.gson.annotations.SerializedName;
import com.dortalio.uss.request.BaseRequest;

/**
 * One employee's profile, by employee id or chat user name.
 */
public class FindContactsRequest extends BaseRequest {
    @SerializedName("Id")
    private String id;
    @SerializedName("UserId")
    private String userId;

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
