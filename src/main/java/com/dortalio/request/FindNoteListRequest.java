/*
 * Paged request adding four string filters, each bound to its own JSON key, on top of
 * FindPageRequest's fields.
 */
package com.dortalio.request;

import com.google.gson.annotations.SerializedName;

public class FindNoteListRequest extends FindPageRequest {
    @SerializedName("EmployeeId")
    private String employeeId;
    /**
     * PreDate and DocDate are plain strings, so whoever fills them decides their date format;
     * nothing in this class parses or checks it.
     */
    @SerializedName("PreDate")
    private String preDate;
    @SerializedName("DocDate")
    private String docDate;
    @SerializedName("DocType")
    private String docType;

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getPreDate() {
        return preDate;
    }

    public void setPreDate(String preDate) {
        this.preDate = preDate;
    }

    public String getDocDate() {
        return docDate;
    }

    public void setDocDate(String docDate) {
        this.docDate = docDate;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }
}
