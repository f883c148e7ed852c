/*
 * A report record that Gson reads from and writes to JSON on top of the location data it inherits
 * from Location. It holds only strings, including amounts, dates and status codes, and it neither
 * parses nor checks them. The fields with SerializedName keep a fixed JSON key no matter what the
 * Java name is. The rest, such as the leave dates and times, oAId, docType, createTime and
 * noteSave, have no fixed key and fall under whatever field naming the Gson instance uses. All
 * accessors only read or assign their field.
 */
package com.dortalio.bean.blog;

import com.google.gson.annotations.SerializedName;
import com.dortalio.bean.lbs.Location;
import com.dortalio.request.SaveNoteRequest;

/**
 * Gson also handles the fields inherited from Location, so the JSON for one record mixes position
 * data and report data.
 */
public class Note extends Location {

    @SerializedName("Id")
    private String id;

    @SerializedName("DocDate")
    private String docDate;

    /**
     * DocDate2 is a separate JSON key from DocDate; the two values are kept independent, and
     * neither is derived from the other.
     */
    @SerializedName("DocDate2")
    private String docDate2;

    @SerializedName("Employee")
    private String employee;

    @SerializedName("EmployeeId")
    private String employeeId;

    @SerializedName("MobilePhone")
    private String mobilePhone;

    @SerializedName("TaskId")
    private String taskId;

    @SerializedName("Info")
    private String info;

    @SerializedName("NextPlan")
    private String nextPlan;

    @SerializedName("ThisPlan")
    private String thisPlan;

    /**
     * Status and StatusCode arrive as two separate strings, and nothing here keeps them
     * consistent.
     */
    @SerializedName("Status")
    private String status;

    @SerializedName("StatusCode")
    private String statusCode;

    @SerializedName("Type2")
    private String type2;

    @SerializedName("Type2Id")
    private String type2Id;

    /**
     * This field and the leave fields below have no SerializedName, so their JSON key depends on
     * the Gson naming in use and not on a fixed name.
     */
    private String oAId;

    /**
     * Leave periods are split into separate date and time strings for the start and the end;
     * nothing here joins them or checks their order.
     */
    private String leaveEndDate;

    private String leaveEndTime;

    private String leaveStartDate;

    private String leaveStartTime;

    private String docType;
    @SerializedName("CreatedOn")
    private String createdOn;

    /**
     * A nested request object held by reference; if this record is serialised it will be written
     * out as a nested object too.
     */
    private SaveNoteRequest noteSave;

    /**
     * The amount is kept as text, so any arithmetic needs parsing by the caller.
     */
    @SerializedName("Money")
    private String money;

    /**
     * Reads the same RcvPsnId and RcvPsn keys that WorkFlow maps to rcvPsnId and rcvPsn, under
     * different Java names.
     */
    @SerializedName("RcvPsnId")
    private String zsrId;

    /**
     * This field has no JSON key, unlike createdOn, which maps to CreatedOn; the two are unrelated
     * fields.
     */
    private String createTime;
    @SerializedName("RcvPsn")
    private String zsrName;

    /**
     * The accessors are not grouped next to their fields or their paired setters; thisPlan's
     * setter comes further down.
     */
    public String getThisPlan() {
        return thisPlan;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getLeaveStartDate() {
        return leaveStartDate;
    }

    public void setLeaveStartDate(String leaveStartDate) {
        this.leaveStartDate = leaveStartDate;
    }

    public String getLeaveEndDate() {
        return leaveEndDate;
    }

    public void setLeaveEndDate(String leaveEndDate) {
        this.leaveEndDate = leaveEndDate;
    }

    public String getLeaveStartTime() {
        return leaveStartTime;
    }

    public void setLeaveStartTime(String leaveStartTime) {
        this.leaveStartTime = leaveStartTime;
    }

    public String getLeaveEndTime() {
        return leaveEndTime;
    }

    public void setLeaveEndTime(String leaveEndTime) {
        this.leaveEndTime = leaveEndTime;
    }

    public void setThisPlan(String thisPlan) {
        this.thisPlan = thisPlan;
    }

    public String getNextPlan() {
        return nextPlan;
    }

    public String getDocDate2() {
        return docDate2;
    }

    public void setDocDate2(String docDate2) {
        this.docDate2 = docDate2;
    }

    public String getZsrName() {
        return zsrName;
    }

    public void setZsrName(String zsrName) {
        this.zsrName = zsrName;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setNextPlan(String nextPlan) {
        this.nextPlan = nextPlan;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDocDate() {
        return docDate;
    }

    public void setDocDate(String docDate) {
        this.docDate = docDate;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getInfo() {
        return info;
    }

    public String getoAId() {
        return oAId;
    }

    public void setoAId(String oAId) {
        this.oAId = oAId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public SaveNoteRequest getNoteSave() {
        return noteSave;
    }

    public void setNoteSave(SaveNoteRequest noteSave) {
        this.noteSave = noteSave;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getEmployee() {
        return employee;
    }

    public void setEmployee(String employee) {
        this.employee = employee;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getZsrId() {
        return zsrId;
    }

    public void setZsrId(String zsrId) {
        this.zsrId = zsrId;
    }

    /**
     * Returns the value mapped from CreatedOn, not createTime.
     */
    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getType2() {
        return type2;
    }

    public void setType2(String type2) {
        this.type2 = type2;
    }

    public String getType2Id() {
        return type2Id;
    }

    public void setType2Id(String type2Id) {
        this.type2Id = type2Id;
    }

    /**
     * Pairs with getMobilePhone above, which reads the MobilePhone value.
     */
    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }
}
