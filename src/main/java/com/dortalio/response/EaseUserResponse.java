/*
 * BaseResponse whose result is a List of EaseUser; the getter hands back the stored list itself,
 * not a copy.
 */
package com.dortalio.response;

import com.hyphenate.easeui.domain.EaseUser;
import com.dortalio.uss.response.BaseResponse;

import java.util.List;

public class EaseUserResponse extends BaseResponse {
    private List<EaseUser> result;

    public List<EaseUser> getResult() {
        return result;
    }

    public void setResult(List<EaseUser> result) {
        this.result = result;
    }
}
