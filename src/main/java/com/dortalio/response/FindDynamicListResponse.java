/*
 * BaseResponse carrying a List of Dynamic entries; the getter returns the stored list itself
 * rather than a copy.
 */
package com.dortalio.response;

import com.dortalio.bean.blog.Dynamic;
import com.dortalio.uss.response.BaseResponse;

import java.util.List;

public class FindDynamicListResponse extends BaseResponse {


    private List<Dynamic> result;

    public List<Dynamic> getResult() {
        return result;
    }

    public void setResult(List<Dynamic> result) {
        this.result = result;
    }
}
