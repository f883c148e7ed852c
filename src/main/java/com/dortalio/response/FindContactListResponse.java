/*
 * BaseResponse carrying an ArrayList of Contracts; the getter returns the stored list itself, so
 * edits to it change this response.
 */
package com.dortalio.response;

import com.dortalio.bean.Contracts;
import com.dortalio.uss.response.BaseResponse;

import java.util.ArrayList;

public class FindContactListResponse extends BaseResponse {

    private ArrayList<Contracts> result;

    public ArrayList<Contracts> getResult() {
        return result;
    }

    public void setResult(ArrayList<Contracts> result) {
        this.result = result;
    }
}
