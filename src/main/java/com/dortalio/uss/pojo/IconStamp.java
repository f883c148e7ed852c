package com.dortalio.uss.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * An avatar's address and its stamp, which changes whenever the avatar does.
 */
public class IconStamp {
    @SerializedName("Url")
    private String url;
    @SerializedName("Stamp")
    private String stamp;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStamp() {
        return stamp;
    }

    public void setStamp(String stamp) {
        this.stamp = stamp;
    }
}
