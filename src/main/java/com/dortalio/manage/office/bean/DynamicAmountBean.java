/*
 * Gson model for a response whose "result" object carries three counts for dynamics: received,
 * uncomplete and completed. Each value is kept as the string sent, with no numeric check, and a
 * key absent from the JSON leaves its field null.
 */
package com.dortalio.manage.office.bean;

import com.google.gson.annotations.SerializedName;
import com.dortalio.uss.response.BaseResponse;

public class DynamicAmountBean extends BaseResponse {

    @SerializedName("result")
    private DynamicResult result;

    public DynamicResult getResult() {
        return result;
    }

    public void setResult(DynamicResult result) {
        this.result = result;
    }

    public class DynamicResult {
        /**
         * The JSON key comes from the annotation, so parsing does not depend on the field name.
         */
        @SerializedName("DynamicReceived")
        private String DynamicReceived;
        @SerializedName("DynamicUncomplete")
        private String DynamicUncomplete;
        @SerializedName("DynamicCompleted")
        private String DynamicCompleted;

        public String getDynamicReceived() {
            return DynamicReceived;
        }

        public void setDynamicReceived(String dynamicReceived) {
            DynamicReceived = dynamicReceived;
        }

        public String getDynamicUncomplete() {
            return DynamicUncomplete;
        }

        public void setDynamicUncomplete(String dynamicUncomplete) {
            DynamicUncomplete = dynamicUncomplete;
        }

        public String getDynamicCompleted() {
            return DynamicCompleted;
        }

        public void setDynamicCompleted(String dynamicCompleted) {
            DynamicCompleted = dynamicCompleted;
        }
    }
}
