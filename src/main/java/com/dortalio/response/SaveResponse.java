/*
 * A save call's reply: the envelope's status and message plus the call's result as a string.
 */
package com.dortalio.response;

import com.dortalio.uss.response.BaseResponse;

public class SaveResponse extends BaseResponse {

    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
