package com.dortalio.request;

import com.google.gson.annotations.SerializedName;

/**
 * A page of items: by status (Task, Read, Do, Send) and document type, or of the feeds before MaxId.
 */
public class FindDynamicRequest extends FindPageRequest {
    @SerializedName("MaxId")
    private String maxId;
    @SerializedName("DocType")
    private String docType;
    @SerializedName("Status")
    private String status;

    public void setMaxId(String maxId) {
        this.maxId = maxId;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
