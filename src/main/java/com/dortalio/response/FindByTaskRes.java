/*
 * BaseResponse whose result field is typed as SaveNoteRequest, reusing that request class to hold
 * the returned payload.
 */
package com.dortalio.response;

import com.dortalio.request.SaveNoteRequest;
import com.dortalio.uss.response.BaseResponse;

public class FindByTaskRes extends BaseResponse {

    SaveNoteRequest result;

    public SaveNoteRequest getResult() {
        return result;
    }

    public void setResult(SaveNoteRequest result) {
        this.result = result;
    }
}
