/*
 * Plain Gson body holding every field any document type may need, with getters and setters only.
 * Gson reads and writes the fields directly under the keys in @SerializedName, so the JSON names
 * are fixed by those keys and not by the Java names or accessors. Several Java names differ from
 * their keys (typecode, workflow, images, lAT, lON), and TypeCode, GroupId and the location fields
 * have setters but no getters. Location values are strings, like all the scalar fields here.
 */
package com.dortalio.request;

import com.google.gson.annotations.SerializedName;
import com.dortalio.bean.Image;
import com.dortalio.bean.blog.WorkFlow;
import com.dortalio.uss.request.BaseRequest;
import java.util.List;

/**
 * The body of workrepserver/Save for every document type (reports, task, leave, notice, article);
 * workrepserver/FindByTask returns it again for editing, and OADao keeps it as a draft.
 */
public class SaveNoteRequest extends BaseRequest {
    /**
     * Id and TaskId are separate keys; each is sent as whatever string the caller sets.
     */
    @SerializedName("Id")
    private String id;
    @SerializedName("TaskId")
    private String taskId;
    /**
     * Sent as TypeCode; the lower-case Java name only affects the setter name setTypecode.
     */
    @SerializedName("TypeCode")
    private String typecode;
    @SerializedName("Info")
    private String info;
    @SerializedName("NextPlan")
    private String nextPlan;
    /**
     * DocDate and DocDate2 are both plain strings; no date format is checked or applied here.
     */
    @SerializedName("DocDate")
    private String docDate;
    @SerializedName("DocDate2")
    private String docDate2;
    @SerializedName("Type2Id")
    private String type2Id;
    @SerializedName("Title")
    private String title;
    @SerializedName("Receipt")
    private String receipt;
    @SerializedName("GroupId")
    private String groupId;
    /**
     * The whole WorkFlow object is nested in the JSON under WorkFlow, with the structure of that
     * class.
     */
    @SerializedName("WorkFlow")
    private WorkFlow workflow;
    /**
     * Sent under the singular key Image although the Java field is images; an empty list and null
     * are kept apart, as Gson treats them differently.
     */
    @SerializedName("Image")
    private List<Image> images;
    @SerializedName("Address")
    private String address;
    @SerializedName("City")
    private String city;
    @SerializedName("County")
    private String county;
    @SerializedName("Province")
    private String province;
    /**
     * Latitude and longitude travel as strings under LAT and LON; callers turn their numbers into
     * text, e.g. with String.valueOf.
     */
    @SerializedName("LAT")
    private String lAT;
    @SerializedName("LON")
    private String lON;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTypecode(String typecode) {
        this.typecode = typecode;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getNextPlan() {
        return nextPlan;
    }

    public void setNextPlan(String nextPlan) {
        this.nextPlan = nextPlan;
    }

    public String getDocDate() {
        return docDate;
    }

    public void setDocDate(String docDate) {
        this.docDate = docDate;
    }

    public String getDocDate2() {
        return docDate2;
    }

    public void setDocDate2(String docDate2) {
        this.docDate2 = docDate2;
    }

    public String getType2Id() {
        return type2Id;
    }

    public void setType2Id(String type2Id) {
        this.type2Id = type2Id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public WorkFlow getWorkflow() {
        return workflow;
    }

    public void setWorkflow(WorkFlow workflow) {
        this.workflow = workflow;
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    /**
     * Setter names keep the odd casing of the fields, setlAT and setlON, not setLat.
     */
    public void setlAT(String lAT) {
        this.lAT = lAT;
    }

    public void setlON(String lON) {
        this.lON = lON;
    }
}
