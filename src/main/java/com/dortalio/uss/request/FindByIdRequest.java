/*
 * A request holding one id, serialized under the key "Id"; BaseRequest's fields say where it is
 * sent.
 */
package com.dortalio.uss.request;

import com.google.gson.annotations.SerializedName;

public class FindByIdRequest extends BaseRequest {
    @SerializedName("Id")
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
