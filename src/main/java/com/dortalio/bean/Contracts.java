/*
 * Holds one employee record read from JSON. Gson matches each capitalised key in @SerializedName
 * to its field and sets the field directly by reflection, so the setters play no part in parsing.
 * Every value, including the flag and the codes, stays a String exactly as the server sent it. A
 * key absent from the JSON leaves its field null. The getters and setters only read and write
 * those fields, and the object keeps no other state.
 */
package com.dortalio.bean;

import com.google.gson.annotations.SerializedName;

/**
 * An employee as employeeserver returns it; UserId is the chat user name, IsFriend "0" when not a friend.
 */
public class Contracts {
    /**
     * Server record id. The chat user name is a separate field, so lookups by chat name must use
     * userId, not this.
     */
    @SerializedName("Id")
    private String id;
    @SerializedName("UserId")
    private String userId;
    @SerializedName("Name")
    private String name;
    @SerializedName("Code")
    private String code;
    @SerializedName("MobilePhone")
    private String mobilePhone;
    @SerializedName("QQ")
    private String qQ;
    @SerializedName("EMail")
    private String eMail;
    @SerializedName("Org")
    private String org;
    @SerializedName("Corp")
    private String corp;
    @SerializedName("Job")
    private String job;
    @SerializedName("Sex")
    private String sex;
    @SerializedName("Description")
    private String description;
    @SerializedName("Icon")
    private String icon;
    /**
     * Compared as text, so a check must match the string "0" rather than parse a number. A missing
     * key leaves null, so a null check has to come before any equals call on it.
     */
    @SerializedName("IsFriend")
    private String isFriend;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getqQ() {
        return qQ;
    }

    public void setqQ(String qQ) {
        this.qQ = qQ;
    }

    public String getEMail() {
        return eMail;
    }

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public String getCorp() {
        return corp;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIsFriend() {
        return isFriend;
    }
}
