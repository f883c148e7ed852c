/*
 * BaseResponse carrying one IconStamp object in result, exposed through a plain getter and setter.
 */
package com.dortalio.response;

import com.dortalio.uss.pojo.IconStamp;
import com.dortalio.uss.response.BaseResponse;

public class FindUserAvatarResponse extends BaseResponse {

    private IconStamp result;

    public IconStamp getResult() {
        return result;
    }

    public void setResult(IconStamp result) {
        this.result = result;
    }
}
