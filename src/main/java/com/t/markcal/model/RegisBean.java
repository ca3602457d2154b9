/*
 * Plain data holder for a response carrying a status, message, download time, a paging value and a
 * list of user records in ListBean. Every field is public and also has a getter and setter that
 * read or assign it with no checks or copying, so both access paths share the same state.
 * Object-typed fields carry no declared shape, and callers must test their runtime type before
 * use.
 */
package com.t.markcal.model;

import java.util.List;

public class RegisBean {

    /**
     * Primitive, so an unset status reads as 0 rather than null.
     */
    public int status;
    /**
     * Declared as Object, so any value can be assigned; no code here reads it as a list.
     */
    public Object list2;
    /**
     * Kept as raw text; nothing in this class parses or validates its format.
     */
    public String downTime;
    /**
     * Set and read only through plain assignment; no default text is supplied when absent.
     */
    public String message;
    /**
     * Object type leaves this value unstructured; nothing in this class interprets it.
     */
    public Object page;
    /**
     * Declared as Object, so whatever value is assigned is kept without conversion.
     */
    public Object listOpdata;
    /**
     * Null until assigned; getList hands back this same list object, so changes through it alter
     * the bean.
     */
    public List<ListBean> list;

    public int getStatus() {
        return status;
    }

    /**
     * Assigns without range checks, so any int is accepted.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Callers get an untyped value and must check its runtime type before casting.
     */
    public Object getList2() {
        return list2;
    }

    public void setList2(Object list2) {
        this.list2 = list2;
    }

    public String getDownTime() {
        return downTime;
    }

    public void setDownTime(String downTime) {
        this.downTime = downTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getPage() {
        return page;
    }

    public void setPage(Object page) {
        this.page = page;
    }

    public Object getListOpdata() {
        return listOpdata;
    }

    public void setListOpdata(Object listOpdata) {
        this.listOpdata = listOpdata;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Stores the caller's list without copying, so later edits by the caller show through getList.
     */
    public void setList(List<ListBean> list) {
        this.list = list;
    }


    /**
     * Static nested class, so records can be built without a RegisBean instance; every field is
     * public and its accessors add no logic.
     */
    public static class ListBean {

        /**
         * Primitive int fields such as this one default to 0 when unset, while String and Object
         * fields default to null.
         */
        public int uId;
        public String uNickName;
        public String uPwd;
        public String uClientAddr;
        /**
         * Time values in this class are plain Strings; no format is enforced here.
         */
        public String uRegTime;
        public String uOpAddr;
        public String oldUid;
        public String uPinyin;
        public String uCurPlacePoint;
        public String uOpAddrBelong;
        /**
         * Typed int, unlike most other fields here, so an absent value reads as 0.
         */
        public int uGgender;
        /**
         * Object-typed like uValiTime and uActivationTime, so no shape is imposed on its value.
         */
        public Object uBackgroundImage;
        public int uSourceType;
        public String uEmail;
        public String uMobile;
        public Object uValiTime;
        public String uWeixinSign;
        public String uFindPwdCode;
        public int uLoginCount;
        public String uFindPwdTime;
        public String uWeixinOpenid;
        public String uPortrait;
        public String uPositions;
        public int userIdOne;
        public String uAccNo;
        public String uSchedule;
        public String uSpecialAccount;
        public String uLanguageType;
        public String uCompany;
        public int uOccupation;
        public int userIdTwo;
        public Object uActivationTime;
        public String uBirthday;
        public String uCurPlace;
        public String uToCode;
        public String uPersontag;
        public int uIsActive;
        public int uFindPwdCount;
        public String uUpdateTime;

        /**
         * Because the name after get starts with two capitals, a JavaBeans introspector reports
         * the property as UId rather than the field name uId.
         */
        public int getUId() {
            return uId;
        }

        public void setUId(int uId) {
            this.uId = uId;
        }

        /**
         * Getter and setter pairs below all follow this pattern: read or assign the field
         * directly.
         */
        public String getUNickName() {
            return uNickName;
        }

        public void setUNickName(String uNickName) {
            this.uNickName = uNickName;
        }

        /**
         * Returns the stored text as is; the class applies no encoding or masking.
         */
        public String getUPwd() {
            return uPwd;
        }

        public void setUPwd(String uPwd) {
            this.uPwd = uPwd;
        }

        public String getUClientAddr() {
            return uClientAddr;
        }

        public void setUClientAddr(String uClientAddr) {
            this.uClientAddr = uClientAddr;
        }

        public String getURegTime() {
            return uRegTime;
        }

        public void setURegTime(String uRegTime) {
            this.uRegTime = uRegTime;
        }

        public String getUOpAddr() {
            return uOpAddr;
        }

        public void setUOpAddr(String uOpAddr) {
            this.uOpAddr = uOpAddr;
        }

        public String getOldUid() {
            return oldUid;
        }

        public void setOldUid(String oldUid) {
            this.oldUid = oldUid;
        }

        public String getUPinyin() {
            return uPinyin;
        }

        public void setUPinyin(String uPinyin) {
            this.uPinyin = uPinyin;
        }

        public String getUCurPlacePoint() {
            return uCurPlacePoint;
        }

        public void setUCurPlacePoint(String uCurPlacePoint) {
            this.uCurPlacePoint = uCurPlacePoint;
        }

        public String getUOpAddrBelong() {
            return uOpAddrBelong;
        }

        public void setUOpAddrBelong(String uOpAddrBelong) {
            this.uOpAddrBelong = uOpAddrBelong;
        }

        /**
         * Accessor names follow the field uGgender exactly, so the property name keeps the doubled
         * G.
         */
        public int getUGgender() {
            return uGgender;
        }

        public void setUGgender(int uGgender) {
            this.uGgender = uGgender;
        }

        public Object getUBackgroundImage() {
            return uBackgroundImage;
        }

        public void setUBackgroundImage(Object uBackgroundImage) {
            this.uBackgroundImage = uBackgroundImage;
        }

        public int getUSourceType() {
            return uSourceType;
        }

        public void setUSourceType(int uSourceType) {
            this.uSourceType = uSourceType;
        }

        public String getUEmail() {
            return uEmail;
        }

        public void setUEmail(String uEmail) {
            this.uEmail = uEmail;
        }

        public String getUMobile() {
            return uMobile;
        }

        public void setUMobile(String uMobile) {
            this.uMobile = uMobile;
        }

        /**
         * Returns whatever value was assigned, with no type conversion.
         */
        public Object getUValiTime() {
            return uValiTime;
        }

        public void setUValiTime(Object uValiTime) {
            this.uValiTime = uValiTime;
        }

        public String getUWeixinSign() {
            return uWeixinSign;
        }

        public void setUWeixinSign(String uWeixinSign) {
            this.uWeixinSign = uWeixinSign;
        }

        public String getUFindPwdCode() {
            return uFindPwdCode;
        }

        public void setUFindPwdCode(String uFindPwdCode) {
            this.uFindPwdCode = uFindPwdCode;
        }

        public int getULoginCount() {
            return uLoginCount;
        }

        public void setULoginCount(int uLoginCount) {
            this.uLoginCount = uLoginCount;
        }

        public String getUFindPwdTime() {
            return uFindPwdTime;
        }

        public void setUFindPwdTime(String uFindPwdTime) {
            this.uFindPwdTime = uFindPwdTime;
        }

        /**
         * Plain string accessor; no normalization is applied.
         */
        public String getUWeixinOpenid() {
            return uWeixinOpenid;
        }

        public void setUWeixinOpenid(String uWeixinOpenid) {
            this.uWeixinOpenid = uWeixinOpenid;
        }

        public String getUPortrait() {
            return uPortrait;
        }

        public void setUPortrait(String uPortrait) {
            this.uPortrait = uPortrait;
        }

        public String getUPositions() {
            return uPositions;
        }

        public void setUPositions(String uPositions) {
            this.uPositions = uPositions;
        }

        /**
         * Here the name after get starts with one capital followed by lowercase, so the derived
         * property name is userIdOne, the same as the field.
         */
        public int getUserIdOne() {
            return userIdOne;
        }

        public void setUserIdOne(int userIdOne) {
            this.userIdOne = userIdOne;
        }

        public String getUAccNo() {
            return uAccNo;
        }

        public void setUAccNo(String uAccNo) {
            this.uAccNo = uAccNo;
        }

        public String getUSchedule() {
            return uSchedule;
        }

        public void setUSchedule(String uSchedule) {
            this.uSchedule = uSchedule;
        }

        public String getUSpecialAccount() {
            return uSpecialAccount;
        }

        public void setUSpecialAccount(String uSpecialAccount) {
            this.uSpecialAccount = uSpecialAccount;
        }

        public String getULanguageType() {
            return uLanguageType;
        }

        public void setULanguageType(String uLanguageType) {
            this.uLanguageType = uLanguageType;
        }

        public String getUCompany() {
            return uCompany;
        }

        public void setUCompany(String uCompany) {
            this.uCompany = uCompany;
        }

        public int getUOccupation() {
            return uOccupation;
        }

        public void setUOccupation(int uOccupation) {
            this.uOccupation = uOccupation;
        }

        /**
         * As with userIdOne, the derived property name equals the field name.
         */
        public int getUserIdTwo() {
            return userIdTwo;
        }

        public void setUserIdTwo(int userIdTwo) {
            this.userIdTwo = userIdTwo;
        }

        /**
         * Untyped like uValiTime; callers must check its runtime type before use.
         */
        public Object getUActivationTime() {
            return uActivationTime;
        }

        public void setUActivationTime(Object uActivationTime) {
            this.uActivationTime = uActivationTime;
        }

        public String getUBirthday() {
            return uBirthday;
        }

        public void setUBirthday(String uBirthday) {
            this.uBirthday = uBirthday;
        }

        public String getUCurPlace() {
            return uCurPlace;
        }

        public void setUCurPlace(String uCurPlace) {
            this.uCurPlace = uCurPlace;
        }

        public String getUToCode() {
            return uToCode;
        }

        public void setUToCode(String uToCode) {
            this.uToCode = uToCode;
        }

        public String getUPersontag() {
            return uPersontag;
        }

        public void setUPersontag(String uPersontag) {
            this.uPersontag = uPersontag;
        }

        /**
         * Returns the raw int; the class gives no meaning to particular values.
         */
        public int getUIsActive() {
            return uIsActive;
        }

        public void setUIsActive(int uIsActive) {
            this.uIsActive = uIsActive;
        }

        public int getUFindPwdCount() {
            return uFindPwdCount;
        }

        public void setUFindPwdCount(int uFindPwdCount) {
            this.uFindPwdCount = uFindPwdCount;
        }

        /**
         * Final accessor; like the others it returns the field with no copy or check.
         */
        public String getUUpdateTime() {
            return uUpdateTime;
        }

        public void setUUpdateTime(String uUpdateTime) {
            this.uUpdateTime = uUpdateTime;
        }
    }
}
