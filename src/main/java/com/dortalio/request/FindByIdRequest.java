package com.dortalio.request;

import com.google.gson.annotations.SerializedName;

/**
 * Adds a BId number, sent under the key BId, to the base find-by-id request.
 */
public class FindByIdRequest extends com.dortalio.uss.request.FindByIdRequest {
    @SerializedName("BId")
    private Long bId;

    public Long getBId() {
        return bId;
    }

    /**
     * Takes a primitive long while the field is a Long, so the field stays null until this is
     * called.
     */
    public void setBId(long BId) {
        this.bId = BId;
    }
}
