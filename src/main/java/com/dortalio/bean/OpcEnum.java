/*
 * Maps one enum entry from JSON through Gson. ckeck has no @SerializedName, so Gson uses the field
 * name itself for it; it starts false unless the JSON carries that key.
 */
package com.dortalio.bean;

import com.google.gson.annotations.SerializedName;

/**
 * An item of a server enum (such as the leave types); ckeck is the local selection only.
 */
public class OpcEnum {
    @SerializedName("Id")
    private String id;
    @SerializedName("Code")
    private String code;
    @SerializedName("Name")
    private String name;
    private boolean ckeck;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCkeck() {
        return ckeck;
    }

    public void setCkeck(boolean ckeck) {
        this.ckeck = ckeck;
    }

    /**
     * Returns name, so adapters that show toString, such as an ArrayAdapter, display the name. It
     * is null when the key was absent.
     */
    @Override
    public String toString() {
        return name;
    }
}
