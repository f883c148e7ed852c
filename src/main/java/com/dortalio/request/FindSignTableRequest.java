/*
 * Paged request adding two date strings sent as DocDateMin and DocDateMax; no check here ties one
 * to the other or fixes their format.
 */
package com.dortalio.request;

import com.google.gson.annotations.SerializedName;

public class FindSignTableRequest extends FindPageRequest {

    @SerializedName("DocDateMin")
    private String docDateMin;
    @SerializedName("DocDateMax")
    private String docDateMax;

    public String getDocDateMin() {
        return docDateMin;
    }

    public void setDocDateMin(String docDateMin) {
        this.docDateMin = docDateMin;
    }

    public String getDocDateMax() {
        return docDateMax;
    }

    public void setDocDateMax(String docDateMax) {
        this.docDateMax = docDateMax;
    }
}
