/*
 * Plain Gson body of an error report: an id, the error text as Info and the phone model as
 * MobileModel, on top of BaseRequest's fields.
 */
package com.dortalio.request;

import com.google.gson.annotations.SerializedName;
import com.dortalio.uss.request.BaseRequest;

/**
 * An error report for userserver/LogError.
 */
public class SaveErrorRequest extends BaseRequest {
    /**
     * Whatever id the caller sets is sent as is; nothing here generates one.
     */
    @SerializedName("Id")
    private String id;
    @SerializedName("Info")
    private String info;
    @SerializedName("MobileModel")
    private String mobileModel;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getMobileModel() {
        return mobileModel;
    }

    public void setMobileModel(String mobileModel) {
        this.mobileModel = mobileModel;
    }
}
