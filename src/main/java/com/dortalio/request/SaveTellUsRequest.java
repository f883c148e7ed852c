/*
 * Request body with one field of its own, the feedback text sent under Message; everything else
 * comes from BaseRequest.
 */
package com.dortalio.request;

import com.google.gson.annotations.SerializedName;
import com.dortalio.uss.request.BaseRequest;

/**
 * Feedback for userserver/LogIdea.
 */
public class SaveTellUsRequest extends BaseRequest {
    @SerializedName("Message")
    private String message;

    public void setMessage(String message) {
        this.message = message;
    }
}
