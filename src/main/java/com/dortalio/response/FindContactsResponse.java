/*
 * BaseResponse carrying a single Contracts object in result, exposed through a plain getter and
 * setter.
 */
package com.dortalio.response;

import com.dortalio.bean.Contracts;
import com.dortalio.uss.response.BaseResponse;

public class FindContactsResponse extends BaseResponse {

    private Contracts result;

    public Contracts getResult() {
        return result;
    }

    public void setResult(Contracts result) {
        this.result = result;
    }
}
