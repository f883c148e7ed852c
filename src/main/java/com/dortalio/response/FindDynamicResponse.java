/*
 * BaseResponse carrying one Dynamic object in result, exposed through a plain getter and setter.
 */
package com.dortalio.response;

import com.dortalio.bean.blog.Dynamic;
import com.dortalio.uss.response.BaseResponse;

public class FindDynamicResponse extends BaseResponse {


    private Dynamic result;

    public Dynamic getResult() {
        return result;
    }

    public void setResult(Dynamic result) {
        this.result = result;
    }
}
