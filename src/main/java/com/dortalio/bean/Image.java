/*
 * Describes one photo as a Gson-mapped record with place details and a bitmap for display. Gson
 * writes and reads the String fields under their @SerializedName keys. The bitmap field is
 * transient, so both Gson and Java serialisation skip it and it is null after a round trip. Being
 * Serializable lets an Image be put into an intent or bundle. Being Cloneable backs the public
 * clone below.
 */
package com.dortalio.bean;

import com.google.gson.annotations.SerializedName;
import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * A photo attached to a document, a reply or a sign record. Url is a server path or a local file;
 * Photo carries the picture as Base64 when it is sent. The bitmap is only shown, never sent.
 */
public class Image implements Cloneable, Serializable {
    @SerializedName("Id")
    private String id;
    @SerializedName("Url")
    private String url;
    @SerializedName("OldUrl")
    private String oldUrl;
    @SerializedName("Photo")
    private String photo;
    @SerializedName("PhotoDate")
    private String photoDate;
    @SerializedName("Time")
    private String time;
    @SerializedName("Address")
    private String address;
    @SerializedName("City")
    private String city;
    @SerializedName("County")
    private String county;
    @SerializedName("Province")
    private String province;
    @SerializedName("LAT")
    private String LAT;
    @SerializedName("LON")
    private String LON;
    /**
     * transient excludes it from Gson output and from Java serialisation, so a parsed or
     * deserialised Image always has null here.
     */
    private transient Bitmap bitMap;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOldUrl() {
        return oldUrl;
    }

    public void setOldUrl(String oldUrl) {
        this.oldUrl = oldUrl;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPhotoDate() {
        return photoDate;
    }

    public void setPhotoDate(String photoDate) {
        this.photoDate = photoDate;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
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

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getLAT() {
        return LAT;
    }

    public void setLAT(String LAT) {
        this.LAT = LAT;
    }

    public String getLON() {
        return LON;
    }

    public void setLON(String LON) {
        this.LON = LON;
    }

    public Bitmap getBitMap() {
        return bitMap;
    }

    public void setBitMap(Bitmap bitMap) {
        this.bitMap = bitMap;
    }

    /**
     * Shallow copy through Object.clone. The Strings are shared, which cannot matter since they
     * are immutable. The copy also refers to the same Bitmap object, so recycling one copy's
     * bitmap affects the other.
     */
    @Override
    public Image clone() {
        try {
            return (Image) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen because the class implements Cloneable. The AssertionError marks that
            // and lets clone declare no checked exception.
            throw new AssertionError(e);
        }
    }
}
