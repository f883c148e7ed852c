/*
 * BaseResponse carrying an ArrayList of Notice entries; the getter returns the stored list itself
 * rather than a copy.
 */
package com.dortalio.response;

import com.dortalio.bean.Notice;
import com.dortalio.uss.response.BaseResponse;

import java.util.ArrayList;

public class FindNoticeListResponse extends BaseResponse {

    private ArrayList<Notice> result;

    public ArrayList<Notice> getResult() {
        return result;
    }

    public void setResult(ArrayList<Notice> result) {
        this.result = result;
    }
}
