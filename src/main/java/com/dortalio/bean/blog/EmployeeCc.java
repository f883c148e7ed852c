package com.dortalio.bean.blog;

import com.google.gson.annotations.SerializedName;

/**
 * A receiver or copied person of a document: chat user name, employee id and name.
 */
public class EmployeeCc {
    @SerializedName("UserId")
    private String userId;
    @SerializedName("EmployeeId")
    private String employeeId;
    @SerializedName("EmployeeName")
    private String employeeName;

    public EmployeeCc() {
    }

    public EmployeeCc(String userId, String employeeId, String employeeName) {
        this.userId = userId;
        this.employeeId = employeeId;
        this.employeeName = employeeName;
    }

    public String getUserId() {
        return userId;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }
}
