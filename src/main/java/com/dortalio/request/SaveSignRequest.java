/*
 * Plain Gson body of one sign record, written through setters and read back only through
 * getAddress, getlAT and getlON. The Java names of several fields differ from their JSON keys, so
 * the key in @SerializedName, not the field or setter name, is what the server sees. All scalar
 * values are strings, including the coordinates.
 */
package com.dortalio.request;

import com.google.gson.annotations.SerializedName;
import com.dortalio.bean.Image;
import com.dortalio.uss.request.BaseRequest;
import java.util.List;

/**
 * A sign record for employeeserver/SignMark, with the keys that SignService posts there: Type "0"
 * sign-in or "1" sign-out, the time as DocDate, the locating mode as Mode.
 */
public class SaveSignRequest extends BaseRequest {
    @SerializedName("Type")
    private String type;
    /**
     * Sent as DocDate but named dateTime, so it is set through setDateTime.
     */
    @SerializedName("DocDate")
    private String dateTime;
    @SerializedName("Address")
    private String address;
    @SerializedName("City")
    private String city;
    @SerializedName("County")
    private String county;
    @SerializedName("Province")
    private String province;
    /**
     * LAT and LON carry the coordinates as text; getlAT and getlON return exactly what was set,
     * with no parsing.
     */
    @SerializedName("LAT")
    private String lAT;
    @SerializedName("LON")
    private String lON;
    /**
     * Sent as Mode; the field and its setter are named model.
     */
    @SerializedName("Mode")
    private String model;
    /**
     * BaiduAddr and GaodeAddr are separate strings from Address, so one record can carry up to
     * three address texts.
     */
    @SerializedName("BaiduAddr")
    private String baiduAddr;
    @SerializedName("GaodeAddr")
    private String gaodeAddr;
    @SerializedName("SimModel")
    private String simModel;
    /**
     * MobileModel and SimModel are independent keys; nothing here fills either one.
     */
    @SerializedName("MobileModel")
    private String mobileModel;
    @SerializedName("Info")
    private String info;
    @SerializedName("InOut")
    private String inOut;
    /**
     * Images go under the singular key Image, like the note and reply requests.
     */
    @SerializedName("Image")
    private List<Image> image;

    public void setType(String type) {
        this.type = type;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getlAT() {
        return lAT;
    }

    public void setlAT(String lAT) {
        this.lAT = lAT;
    }

    public String getlON() {
        return lON;
    }

    public void setlON(String lON) {
        this.lON = lON;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setBaiduAddr(String baiduAddr) {
        this.baiduAddr = baiduAddr;
    }

    public void setGaodeAddr(String gaodeAddr) {
        this.gaodeAddr = gaodeAddr;
    }

    public void setSimModel(String simModel) {
        this.simModel = simModel;
    }

    public void setMobileModel(String mobileModel) {
        this.mobileModel = mobileModel;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setInOut(String inOut) {
        this.inOut = inOut;
    }

    public void setImage(List<Image> image) {
        this.image = image;
    }
}
