package com.dortalio.uss.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * A user as UserServer returns it: Id is the chat user name.
 */
public class UssUser {
    @SerializedName("Id")
    private String id;
    @SerializedName("Nick")
    private String nick;
    @SerializedName("Tel")
    private String tel;
    @SerializedName("EmployeeId")
    private String employeeId;

    public String getId() {
        return id;
    }

    public String getNick() {
        return nick;
    }

    public String getTel() {
        return tel;
    }

    public String getEmployeeId() {
        return employeeId;
    }
}
