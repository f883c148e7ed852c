/*
 * BaseResponse carrying an ArrayList of UssUser entries; the getter returns the stored list itself
 * rather than a copy.
 */
package com.dortalio.response;

import com.dortalio.uss.pojo.UssUser;
import com.dortalio.uss.response.BaseResponse;

import java.util.ArrayList;

public class FindUserResponse extends BaseResponse {

    private ArrayList<UssUser> result;

    public ArrayList<UssUser> getResult() {
        return result;
    }

    public void setResult(ArrayList<UssUser> result) {
        this.result = result;
    }
}
