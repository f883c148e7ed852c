/*
 * BaseResponse carrying a List of OpcEnum entries; the getter returns the stored list itself
 * rather than a copy.
 */
package com.dortalio.response;

import com.dortalio.bean.OpcEnum;
import com.dortalio.uss.response.BaseResponse;

import java.util.List;

public class FindEnumListResponse extends BaseResponse {

    private List<OpcEnum> result;

    public List<OpcEnum> getResult() {
        return result;
    }

    public void setResult(List<OpcEnum> result) {
        this.result = result;
    }


}
