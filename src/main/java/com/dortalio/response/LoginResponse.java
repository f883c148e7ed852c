/*
 * Models the reply to the login call: a BaseResponse whose single result holds the account,
 * company, employee and organisation ids and names, sign-related flags, menu entries, sign limits,
 * chat user fields and an access token. Every JSON key is bound to its field by @SerializedName,
 * so a Java field can be renamed freely but each annotation value must match the server's key
 * exactly. Fields are plain strings and lists with no defaults or checks, so a key missing from
 * the reply leaves its field null and callers must test for that before comparing flags.
 */
package com.dortalio.response;

import com.google.gson.annotations.SerializedName;
import com.dortalio.bean.Menu;
import com.dortalio.bean.lbs.SignInfoDto;
import com.dortalio.uss.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class LoginResponse extends BaseResponse {

    /**
     * Holds the whole login payload; it is null until set or parsed, so check it before reading
     * any account field.
     */
    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Declared as an inner, non-static class, so creating one with new requires an enclosing
     * LoginResponse instance.
     */
    public class Result {
        @SerializedName("AccountId")
        private String accountId;
        @SerializedName("CorpId")
        private String corpId;
        @SerializedName("CorpName")
        private String corpName;
        @SerializedName("EmployeeId")
        private String employeeId;
        @SerializedName("EmployeeName")
        private String employeeName;
        @SerializedName("OrgId")
        private String orgId;
        @SerializedName("OrgName")
        private String orgName;
        /**
         * The Is... flags and PhotoSize are strings, not booleans or numbers; callers must compare
         * or split the text themselves, and nothing here validates it.
         */
        @SerializedName("IsSignInPhoto")
        private String isSignInPhoto;
        @SerializedName("IsSignMark")
        private String isSignMark;
        @SerializedName("IsSignOutPhoto")
        private String isSignOutPhoto;
        @SerializedName("IsTodayMark")
        private String isTodayMark;
        @SerializedName("IsWaterMark")
        private String isWaterMark;
        @SerializedName("IsAdmin")
        private String isAdmin;//管理员：1管理员
        @SerializedName("PhotoSize")
        private String photoSize;// 照片存储大小：640,480
        /**
         * Kept as the raw string; no parsing happens here, so a caller must strip the wrapper
         * itself before using the number inside.
         */
        @SerializedName("SignTimer")
        private String signTimer;//时间格式："/Date(1473185114748)/"

        /**
         * The keys LeaderId and Leader land in fields named id and name, so getId and getName
         * return those values, not EmployeeId or EmployeeName.
         */
        @SerializedName(value = "LeaderId")
        private String id;
        @SerializedName(value = "Leader")
        private String name;
        @SerializedName(value = "IsMark")
        private String isMark;        // 签到是否签注；  1：签注，为其它的话不要求
        /**
         * Maps the key Menu2 onto menus2; an absent key leaves the list null rather than empty.
         */
        @SerializedName(value = "Menu2")
        private ArrayList<Menu> menus2;
        /**
         * SignLimit arrives as a list of SignInfoDto, one entry per element of the JSON array.
         */
        @SerializedName("SignLimit")
        private List<SignInfoDto> signLimits;

        /**
         * UserId and Nick are stored under the easeUserID and easeNick names; UserId is a separate
         * value from AccountId and EmployeeId above.
         */
        @SerializedName(value = "UserId")
        private String easeUserID;
        @SerializedName(value = "Nick")
        private String easeNick;
        @SerializedName(value = "IsOutAgain")
        private String isOutAgain;
        /**
         * The only snake_case key in this payload; the annotation must keep the exact spelling
         * access_token or this field stays unfilled.
         */
        @SerializedName("access_token")
        private String accessToken;
        /**
         * Read as plain text along with the other login values; this class only stores it.
         */
        @SerializedName(value = "HuanXinAppKey")
        private String huanXinAppKey;


        public String getAccountId() {
            return accountId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public String getCorpId() {
            return corpId;
        }

        public void setCorpId(String corpId) {
            this.corpId = corpId;
        }

        public String getCorpName() {
            return corpName;
        }

        public void setCorpName(String corpName) {
            this.corpName = corpName;
        }

        public String getEmployeeId() {
            return employeeId;
        }

        public void setEmployeeId(String employeeId) {
            this.employeeId = employeeId;
        }

        public String getEmployeeName() {
            return employeeName;
        }

        public void setEmployeeName(String employeeName) {
            this.employeeName = employeeName;
        }

        public String getOrgId() {
            return orgId;
        }

        public void setOrgId(String orgId) {
            this.orgId = orgId;
        }

        public String getOrgName() {
            return orgName;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }

        public String getIsSignInPhoto() {
            return isSignInPhoto;
        }

        public void setIsSignInPhoto(String isSignInPhoto) {
            this.isSignInPhoto = isSignInPhoto;
        }

        public String getIsSignMark() {
            return isSignMark;
        }

        public void setIsSignMark(String isSignMark) {
            this.isSignMark = isSignMark;
        }

        public String getIsSignOutPhoto() {
            return isSignOutPhoto;
        }

        public void setIsSignOutPhoto(String isSignOutPhoto) {
            this.isSignOutPhoto = isSignOutPhoto;
        }

        public String getIsTodayMark() {
            return isTodayMark;
        }

        public void setIsTodayMark(String isTodayMark) {
            this.isTodayMark = isTodayMark;
        }

        public String getIsWaterMark() {
            return isWaterMark;
        }

        public void setIsWaterMark(String isWaterMark) {
            this.isWaterMark = isWaterMark;
        }

        public String getIsAdmin() {
            return isAdmin;
        }

        public void setIsAdmin(String isAdmin) {
            this.isAdmin = isAdmin;
        }

        public String getPhotoSize() {
            return photoSize;
        }

        public void setPhotoSize(String photoSize) {
            this.photoSize = photoSize;
        }

        public String getSignTimer() {
            return signTimer;
        }

        public void setSignTimer(String signTimer) {
            this.signTimer = signTimer;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIsMark() {
            return isMark;
        }

        public void setIsMark(String isMark) {
            this.isMark = isMark;
        }

        /**
         * Returns the stored list itself, so edits by the caller change this Result.
         */
        public ArrayList<Menu> getMenus2() {
            return menus2;
        }

        public void setMenus2(ArrayList<Menu> menus2) {
            this.menus2 = menus2;
        }

        /**
         * Returns the stored list itself, so edits by the caller change this Result.
         */
        public List<SignInfoDto> getSignLimits() {
            return signLimits;
        }

        public void setSignLimits(List<SignInfoDto> signLimits) {
            this.signLimits = signLimits;
        }

        public String getEaseUserID() {
            return easeUserID;
        }

        public void setEaseUserID(String easeUserID) {
            this.easeUserID = easeUserID;
        }

        public String getEaseNick() {
            return easeNick;
        }

        public void setEaseNick(String easeNick) {
            this.easeNick = easeNick;
        }

        public String getIsOutAgain() {
            return isOutAgain;
        }

        public void setIsOutAgain(String isOutAgain) {
            this.isOutAgain = isOutAgain;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public String getHuanXinAppKey() {
            return huanXinAppKey;
        }

        public void setHuanXinAppKey(String huanXinAppKey) {
            this.huanXinAppKey = huanXinAppKey;
        }

    }


}
