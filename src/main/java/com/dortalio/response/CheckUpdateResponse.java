/*
 * Gson response whose result object carries the download Uri, the change text Info and the Version
 * string, all read through getters. The inner fields have no setters, so only deserialization
 * fills them, and a key missing from the reply leaves its getter returning null.
 */
package com.dortalio.response;

import com.google.gson.annotations.SerializedName;
import com.dortalio.uss.response.BaseResponse;

/**
 * The newest version: status 1 offers an update, 2 forces it, 0 or below means none.
 */
public class CheckUpdateResponse extends BaseResponse {

    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public static class Result {
        @SerializedName("Uri")
        private String uri;
        @SerializedName("Info")
        private String info;
        @SerializedName("Version")
        private String version;

        public String getUri() {
            return uri;
        }

        public String getInfo() {
            return info;
        }

        public String getVersion() {
            return version;
        }
    }
}
