/*
 * Paged request that adds one Long id, sent under the JSON key BId, to FindPageRequest's fields.
 */
package com.dortalio.request;

import com.google.gson.annotations.SerializedName;

public class FindDynamicReplyRequest extends FindPageRequest {
    @SerializedName("BId")
    private Long bId;

    public Long getBId() {
        return bId;
    }

    public void setBId(Long BId) {
        this.bId = BId;
    }
}
