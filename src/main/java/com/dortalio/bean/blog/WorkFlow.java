/*
 * Carries the routing settings for a record: one receiver given by id and name, targets to copy at
 * company and organisation level, and yes/no flags for two notification channels, one for the
 * receiver and one for copies. Gson fills every field from the SerializedName keys. The class
 * keeps all values exactly as received and has no logic. The two lists have no initializer, so
 * they stay null when their JSON key is missing, and callers must check for null before they loop
 * over them.
 */
package com.dortalio.bean.blog;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WorkFlow {

    /**
     * The four Is flags are strings, not booleans; the class never reads their values, so callers
     * must compare the exact text the server sends.
     */
    @SerializedName("IsMmsRcv")
    String isMmsRcv;

    @SerializedName("IsMmsCc")
    String isMmsCc;

    @SerializedName("IsMsgRcv")
    String isMsgRcv;

    @SerializedName("IsMsgCc")
    String isMsgCc;

    /**
     * Same JSON keys that Note stores as zsrId and zsrName.
     */
    @SerializedName("RcvPsnId")
    String rcvPsnId;

    @SerializedName("RcvPsn")
    String rcvPsn;

    /**
     * Copy targets at company and organisation level, kept as raw strings; nothing here splits or
     * checks them.
     */
    @SerializedName("CcToCorp")
    String ccToCorp;

    @SerializedName("CcToOrg")
    String ccToOrg;

    /**
     * Gson builds both lists through their generic element type, so each entry becomes an
     * EmployeeCc.
     */
    @SerializedName("Cc")
    List<EmployeeCc> employeeCc;

    @SerializedName("RcvList")
    List<EmployeeCc> rcvList;

    public String getRcvPsnId() {
        return rcvPsnId;
    }

    public String getRcvPsn() {
        return rcvPsn;
    }

    public void setRcvPsnId(String rcvPsnId) {
        this.rcvPsnId = rcvPsnId;
    }

    public void setRcvPsn(String rcvPsn) {
        this.rcvPsn = rcvPsn;
    }

    public String getCcToCorp() {
        return ccToCorp;
    }

    public void setCcToCorp(String ccToCorp) {
        this.ccToCorp = ccToCorp;
    }

    public String getCcToOrg() {
        return ccToOrg;
    }

    public void setCcToOrg(String ccToOrg) {
        this.ccToOrg = ccToOrg;
    }

    public String getIsMmsRcv() {
        return isMmsRcv;
    }

    public void setIsMmsRcv(String isMmsRcv) {
        this.isMmsRcv = isMmsRcv;
    }

    public String getIsMmsCc() {
        return isMmsCc;
    }

    public void setIsMmsCc(String isMmsCc) {
        this.isMmsCc = isMmsCc;
    }

    public String getIsMsgRcv() {
        return isMsgRcv;
    }

    public void setIsMsgRcv(String isMsgRcv) {
        this.isMsgRcv = isMsgRcv;
    }

    public String getIsMsgCc() {
        return isMsgCc;
    }

    public void setIsMsgCc(String isMsgCc) {
        this.isMsgCc = isMsgCc;
    }

    /**
     * Returns the stored list itself, so changes made through it change this object.
     */
    public List<EmployeeCc> getEmployeeCc() {
        return employeeCc;
    }

    public void setEmployeeCc(List<EmployeeCc> employeeCc) {
        this.employeeCc = employeeCc;
    }

    public List<EmployeeCc> getRcvList() {
        return rcvList;
    }

    public void setRcvList(List<EmployeeCc> rcvList) {
        this.rcvList = rcvList;
    }
}
