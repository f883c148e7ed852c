/*
 * Gson response for a demo login: result gives the Host to use and the Account and Password to log
 * in with. No setters exist at either level, so only deserialization fills the values, and a
 * missing key leaves its getter returning null.
 */
package com.dortalio.response;

import com.google.gson.annotations.SerializedName;
import com.dortalio.uss.response.BaseResponse;

/**
 * A demo account: the server it lives on and how to log in.
 */
public class ExperienceAccountResponse extends BaseResponse {

    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        @SerializedName("Host")
        private String host;
        @SerializedName("Account")
        private String account;
        @SerializedName("Password")
        private String password;

        public String getHost() {
            return host;
        }

        public String getAccount() {
            return account;
        }

        public String getPassword() {
            return password;
        }
    }
}
