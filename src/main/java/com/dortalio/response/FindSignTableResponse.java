/*
 * Gson response for the weekly table: result is a list of SignTableHeader, each with an Employee
 * text, an OrgFullName and a SignList of SignTableInfo rows holding seven day cells. Everything is
 * read-only through getters and kept as the strings the server sent, with no parsing of the sign
 * states here. Any key missing from the reply leaves its getter returning null, including the
 * lists.
 */
package com.dortalio.response;

import com.google.gson.annotations.SerializedName;
import com.dortalio.uss.response.BaseResponse;

import java.util.List;

/**
 * The weekly attendance table: one row per employee, with the sign state of each day, Monday
 * (D1) to Sunday (D7).
 */
public class FindSignTableResponse extends BaseResponse {

    private List<SignTableHeader> result;

    public List<SignTableHeader> getResult() {
        return result;
    }

    public static class SignTableHeader {
        @SerializedName("Employee")
        private String employee;
        @SerializedName("OrgFullName")
        private String orgFullName;
        /**
         * A list rather than a single row, so a caller showing one week per employee must decide
         * which rows to read.
         */
        @SerializedName("SignList")
        private List<SignTableInfo> signList;

        public String getEmployee() {
            return employee;
        }

        public String getOrgFullName() {
            return orgFullName;
        }

        public List<SignTableInfo> getSignList() {
            return signList;
        }
    }

    /**
     * Seven separate fields instead of an array, so a caller choosing a day by number has to map 1
     * to 7 onto getD1 to getD7 itself.
     */
    public static class SignTableInfo {
        @SerializedName("D1")
        private String d1;
        @SerializedName("D2")
        private String d2;
        @SerializedName("D3")
        private String d3;
        @SerializedName("D4")
        private String d4;
        @SerializedName("D5")
        private String d5;
        @SerializedName("D6")
        private String d6;
        @SerializedName("D7")
        private String d7;

        public String getD1() {
            return d1;
        }

        public String getD2() {
            return d2;
        }

        public String getD3() {
            return d3;
        }

        public String getD4() {
            return d4;
        }

        public String getD5() {
            return d5;
        }

        public String getD6() {
            return d6;
        }

        public String getD7() {
            return d7;
        }
    }
}
