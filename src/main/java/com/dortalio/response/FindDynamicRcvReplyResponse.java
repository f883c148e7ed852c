/*
 * BaseResponse carrying a List of RcvReply entries; the getter returns the stored list itself
 * rather than a copy.
 */
package com.dortalio.response;

import com.dortalio.bean.blog.RcvReply;
import com.dortalio.uss.response.BaseResponse;

import java.util.List;

public class FindDynamicRcvReplyResponse extends BaseResponse {


    private List<RcvReply> result;

    public List<RcvReply> getResult() {
        return result;
    }

    public void setResult(List<RcvReply> result) {
        this.result = result;
    }
}
