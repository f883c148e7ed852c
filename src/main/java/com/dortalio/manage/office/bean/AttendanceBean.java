/*
 * Gson model for a response whose "result" object holds three attendance counts: all days, late
 * days and leave days. The counts stay as strings exactly as received, so callers parse them when
 * they need numbers. A key missing from the JSON leaves its field null.
 */
package com.dortalio.manage.office.bean;

import com.google.gson.annotations.SerializedName;
import com.dortalio.uss.response.BaseResponse;

public class AttendanceBean extends BaseResponse {

    @SerializedName("result")
    private AttendanceResult result;

    public AttendanceResult getResult() {
        return result;
    }

    public void setResult(AttendanceResult result) {
        this.result = result;
    }

    public class AttendanceResult {
        /**
         * Each SerializedName fixes the JSON key, so renaming the Java field does not change how
         * parsing maps it.
         */
        @SerializedName("AllAttendanceDays")
        private String AllAttendanceDays;
        @SerializedName("LateAttendanceDays")
        private String LateAttendanceDays;
        @SerializedName("LeaveDays")
        private String LeaveDays;

        public String getAllAttendanceDays() {
            return AllAttendanceDays;
        }

        public void setAllAttendanceDays(String allAttendanceDays) {
            AllAttendanceDays = allAttendanceDays;
        }

        public String getLateAttendanceDays() {
            return LateAttendanceDays;
        }

        public void setLateAttendanceDays(String lateAttendanceDays) {
            LateAttendanceDays = lateAttendanceDays;
        }

        public String getLeaveDays() {
            return LeaveDays;
        }

        public void setLeaveDays(String leaveDays) {
            LeaveDays = leaveDays;
        }
    }
}
