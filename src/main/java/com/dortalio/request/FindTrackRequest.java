/*
 * Paged request adding employee, date, IsCurrent and SignType filters, each a string bound to its
 * own JSON key.
 */
package com.dortalio.request;

import com.google.gson.annotations.SerializedName;

public class FindTrackRequest extends FindPageRequest {
    @SerializedName("EmployeeId")
    private String employeeId;
    @SerializedName("DocDate")
    private String docDate;
    /**
     * IsCurrent is a string rather than a boolean, so the caller chooses the exact text sent; this
     * class enforces no set of allowed values, and the same holds for SignType.
     */
    @SerializedName("IsCurrent")
    private String isCurrent;
    @SerializedName("SignType")
    private String signType;

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getDocDate() {
        return docDate;
    }

    public void setDocDate(String docDate) {
        this.docDate = docDate;
    }

    public String getIsCurrent() {
        return isCurrent;
    }

    public void setIsCurrent(String isCurrent) {
        this.isCurrent = isCurrent;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }
}
