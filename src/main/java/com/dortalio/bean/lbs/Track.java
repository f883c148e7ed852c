/*
 * Maps one sign or track point from JSON through Gson's @SerializedName keys. As Serializable, it
 * can be put into an intent as part of a list. Every value is a String, coordinates included, so a
 * map caller must parse LAT and LON to numbers and handle null or non-numeric text first. The
 * images list holds Image objects, which are Serializable too, but their transient bitmaps are
 * dropped when the list travels. Every field has a getter and setter except images, which has a
 * getter only.
 */
package com.dortalio.bean.lbs;

import com.google.gson.annotations.SerializedName;
import com.dortalio.bean.Image;

import java.io.Serializable;
import java.util.List;

/**
 * One sign or track point as employeeserver/FindTrack returns it, with the keys that SignMark stores.
 * The positions screen hands its list to the map screen in an intent.
 */
public class Track implements Serializable {
    @SerializedName("Id")
    private String id;
    @SerializedName("EmployeeId")
    private String employeeId;
    @SerializedName("EmployeeName")
    private String employeeName;
    @SerializedName("MobilePhone")
    private String mobilePhone;
    /**
     * DocDate is kept as raw text. No Date conversion happens here, so any sorting or display must
     * parse it in the server's format.
     */
    @SerializedName("DocDate")
    private String docDate;
    /**
     * The field is lAT, with accessors getlAT and setlAT. The JSON key stays LAT whatever the Java
     * name.
     */
    @SerializedName("LAT")
    private String lAT;
    @SerializedName("LON")
    private String lON;
    @SerializedName("Address")
    private String address;
    @SerializedName("City")
    private String city;
    @SerializedName("Info")
    private String info;
    @SerializedName("Status")
    private String status;
    @SerializedName("StatusCode")
    private String statusCode;
    @SerializedName("Type")
    private String type;
    @SerializedName("Mode")
    private String mode;
    @SerializedName("Stay")
    private String stay;
    @SerializedName("V")
    private String v;
    /**
     * The Java name images differs from the key Image, and Gson uses only the key. Gson fills a
     * List field with an ArrayList, which is Serializable, and Image is Serializable too, so the
     * list can go into an intent.
     */
    @SerializedName("Image")
    private List<Image> images;
    /**
     * A String flag as sent. Compare it as text, and expect null when the key is absent.
     */
    @SerializedName("IsCurrent")
    private String isCurrent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getDocDate() {
        return docDate;
    }

    public void setDocDate(String docDate) {
        this.docDate = docDate;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getStay() {
        return stay;
    }

    public void setStay(String stay) {
        this.stay = stay;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public List<Image> getImages() {
        return images;
    }

    public String getIsCurrent() {
        return isCurrent;
    }

    public void setIsCurrent(String isCurrent) {
        this.isCurrent = isCurrent;
    }
}
