package com.dortalio.request;

import com.google.gson.annotations.SerializedName;
import com.dortalio.uss.request.BaseRequest;

/**
 * The items of one enum, such as LeaveType.
 */
public class FindEnumRequest extends BaseRequest {
    @SerializedName("TypeCode")
    private String typeCode;

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }
}
