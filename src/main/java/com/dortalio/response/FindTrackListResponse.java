/*
 * BaseResponse carrying an ArrayList of Track entries; the getter returns the stored list itself
 * rather than a copy.
 */
package com.dortalio.response;

import com.dortalio.bean.lbs.Track;
import com.dortalio.uss.response.BaseResponse;

import java.util.ArrayList;

public class FindTrackListResponse extends BaseResponse {

    private ArrayList<Track> result;

    public ArrayList<Track> getResult() {
        return result;
    }

    public void setResult(ArrayList<Track> result) {
        this.result = result;
    }
}
