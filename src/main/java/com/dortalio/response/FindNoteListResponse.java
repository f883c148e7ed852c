/*
 * BaseResponse carrying an ArrayList of Note entries; the getter returns the stored list itself
 * rather than a copy.
 */
package com.dortalio.response;

import com.dortalio.bean.blog.Note;
import com.dortalio.uss.response.BaseResponse;

import java.util.ArrayList;

public class FindNoteListResponse extends BaseResponse {

    private ArrayList<Note> result;

    public ArrayList<Note> getResult() {
        return result;
    }

    public void setResult(ArrayList<Note> result) {
        this.result = result;
    }
}
