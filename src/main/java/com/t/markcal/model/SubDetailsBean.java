/*
 * Holds one response-shaped record: a status code, two strings, two untyped slots and two lists,
 * one of ListBean entries and one of ListOpdataBean entries. Each value sits in a public field and
 * can also be read or written through a getter and setter that touch that field directly, with no
 * checks or conversion. The setters store the references they are given rather than copies. The
 * two nested static classes are flat records built the same way. No method depends on another, so
 * fields may be filled in any order.
 */
package com.t.markcal.model;

import java.util.List;

/**
 * Fields are public, so code can write them without the setters, and any logic placed in a setter
 * is skipped by such writes.
 */
public class SubDetailsBean {

    /**
     * If never set, status reads as 0, the int default, so an unset status cannot be told apart
     * from one set to 0.
     */
    public int status;
    /**
     * downTime and message are plain Strings with no format check; on a fresh bean both are null,
     * and any parsing of downTime is left to the code that reads it.
     */
    public String downTime;
    public String message;
    /**
     * page and list2 are declared Object, so they take any value; a reader must check the runtime
     * type before casting, or a wrong guess throws ClassCastException.
     */
    public Object page;
    public Object list2;
    /**
     * Both lists start as null, not empty, so getList and getListOpdata return null until a setter
     * or a direct write fills them; iterate only after a null check.
     */
    public List<ListBean> list;
    public List<ListOpdataBean> listOpdata;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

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

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes entries changes
     * this bean's contents.
     */
    public List<ListBean> getList() {
        return list;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show
     * through getList, and passing null puts the field back to null.
     */
    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public List<ListOpdataBean> getListOpdata() {
        return listOpdata;
    }

    public void setListOpdata(List<ListOpdataBean> listOpdata) {
        // Same reference rule as setList: the bean keeps whatever list it is handed, null
        // included.
        this.listOpdata = listOpdata;
    }

    /**
     * Static nested, so an instance needs no enclosing SubDetailsBean and can be created on its
     * own; being held in the outer list is its only tie to it.
     */
    public static class ListBean {

        /**
         * Fields never set keep Java defaults, 0 for the int fields and null for the String and
         * Object ones, so in the int fields a missing value and a real zero look the same.
         */
        public int cId;
        public int cUid;
        public String cTime;
        public String cDate;
        public String cRepeatDate;
        public int cType;
        public String cContent;
        public String cTags;
        public String cAlarmSound;
        public int cBeforTime;
        public int cImportant;
        public int cSchRepeatLink;
        public String calendaReamrk;
        public int cPostpone;
        /**
         * cBackupTime and the other Object fields (cRepeatId, tempId, remark, remark8, remark9,
         * remark12, remark14, cRecommendName) have no declared type, so each read needs an
         * instanceof check before a cast.
         */
        public Object cBackupTime;
        public String cUpdateTime;
        public int cIsEnd;
        public int cOpenState;
        public int cColorType;
        public int cRecommendId;
        public int cStoreParentId;
        public String imgPath;
        public String cLightAppID;
        public String webUrl;
        public String cAlarmSoundDesc;
        public int updateState;
        public int cDisplayAlarm;
        public Object cRepeatId;
        public int pIsEnd;
        public Object tempId;
        public Object remark;
        public String remark1;
        public String remark2;
        public String remark3;
        public String remark4;
        public String remark5;
        public String remark6;
        public String remark7;
        public Object remark8;
        public Object remark9;
        public String remark10;
        public String remark11;
        public Object remark12;
        public String remark13;
        public Object remark14;
        public Object cRecommendName;
        public int aType;
        public String remark15;
        public int schRead;

        public String getRemark1() {
            return remark1;
        }

        public void setRemark1(String remark1) {
            this.remark1 = remark1;
        }

        public String getRemark2() {
            return remark2;
        }

        public void setRemark2(String remark2) {
            this.remark2 = remark2;
        }

        public String getCTypeDesc() {
            return cTypeDesc;
        }

        /**
         * The parameter CTypeDesc differs from the field cTypeDesc only in case, and Java names
         * are case-sensitive, so the plain assignment writes the field without needing this.
         */
        public void setCTypeDesc(String CTypeDesc) {
            cTypeDesc = CTypeDesc;
        }

        /**
         * Declared after the methods that use it; Java resolves fields across the whole class
         * body, so this placement changes nothing at runtime, and the same holds for cCreateTime,
         * cIsAlarm, cTypeSpare and attentionid further down.
         */
        public String cTypeDesc;

        public String getRemark3() {
            return remark3;
        }

        public void setRemark3(String remark3) {
            this.remark3 = remark3;
        }

        public String getCCreateTime() {
            return cCreateTime;
        }

        public void setCCreateTime(String cCreateTime) {
            this.cCreateTime = cCreateTime;
        }

        public String cCreateTime;

        public String getRemark4() {
            return remark4;
        }

        public void setRemark4(String remark4) {
            this.remark4 = remark4;
        }

        public String getRemark5() {
            return remark5;
        }

        public void setRemark5(String remark5) {
            this.remark5 = remark5;
        }

        public int cIsAlarm;

        public int getCIsAlarm() {
            return cIsAlarm;
        }

        public void setCIsAlarm(int cIsAlarm) {
            this.cIsAlarm = cIsAlarm;
        }

        public String getRemark6() {
            return remark6;
        }

        public void setRemark6(String remark6) {
            this.remark6 = remark6;
        }

        public String getRemark7() {
            return remark7;
        }

        public void setRemark7(String remark7) {
            this.remark7 = remark7;
        }

        public Object getRemark8() {
            return remark8;
        }

        public void setRemark8(Object remark8) {
            this.remark8 = remark8;
        }

        public String getCTime() {
            return cTime;
        }

        public void setCTime(String cTime) {
            this.cTime = cTime;
        }

        public Object getRemark9() {
            return remark9;
        }

        public void setRemark9(Object remark9) {
            this.remark9 = remark9;
        }

        public String getRemark10() {
            return remark10;
        }

        public void setRemark10(String remark10) {
            this.remark10 = remark10;
        }

        public String getRemark11() {
            return remark11;
        }

        public void setRemark11(String remark11) {
            this.remark11 = remark11;
        }

        public String getImgPath() {
            return imgPath;
        }

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }

        public String getCLightAppID() {
            return cLightAppID;
        }

        public void setCLightAppID(String cLightAppID) {
            this.cLightAppID = cLightAppID;
        }

        public Object getRemark12() {
            return remark12;
        }

        public void setRemark12(Object remark12) {
            this.remark12 = remark12;
        }

        public String getRemark13() {
            return remark13;
        }

        public void setRemark13(String remark13) {
            this.remark13 = remark13;
        }

        public int getPIsEnd() {
            return pIsEnd;
        }

        public void setPIsEnd(int pIsEnd) {
            this.pIsEnd = pIsEnd;
        }

        public Object getRemark14() {
            return remark14;
        }

        public void setRemark14(Object remark14) {
            this.remark14 = remark14;
        }

        public String getCTags() {
            return cTags;
        }

        public void setCTags(String cTags) {
            this.cTags = cTags;
        }

        public String cTypeSpare;

        public String getRemark15() {
            return remark15;
        }

        public void setRemark15(String remark15) {
            this.remark15 = remark15;
        }

        public String getCAlarmSound() {
            return cAlarmSound;
        }

        public void setCAlarmSound(String cAlarmSound) {
            this.cAlarmSound = cAlarmSound;
        }

        public int getCDisplayAlarm() {
            return cDisplayAlarm;
        }

        public void setCDisplayAlarm(int cDisplayAlarm) {
            this.cDisplayAlarm = cDisplayAlarm;
        }

        public Object getCRepeatId() {
            return cRepeatId;
        }

        public void setCRepeatId(Object cRepeatId) {
            this.cRepeatId = cRepeatId;
        }

        public int getCStoreParentId() {
            return cStoreParentId;
        }

        public void setCStoreParentId(int cStoreParentId) {
            this.cStoreParentId = cStoreParentId;
        }

        public String getCTypeSpare() {
            return cTypeSpare;
        }

        public void setCTypeSpare(String cTypeSpare) {
            this.cTypeSpare = cTypeSpare;
        }

        /**
         * Under JavaBeans naming rules, a getter such as getCId or getCTypeDesc names the property
         * CId or CTypeDesc, since a name whose first two letters are upper case keeps its case,
         * while the public fields are cId and cTypeDesc; tools that read accessors and tools that
         * read fields therefore see different names for the same value.
         */
        public int getCId() {
            return cId;
        }

        public void setCId(int cId) {
            this.cId = cId;
        }

        public int getUpdateState() {
            return updateState;
        }

        public void setUpdateState(int updateState) {
            this.updateState = updateState;
        }

        public int getCIsEnd() {
            return cIsEnd;
        }

        public void setCIsEnd(int cIsEnd) {
            this.cIsEnd = cIsEnd;
        }

        public int getSchRead() {
            return schRead;
        }

        public void setSchRead(int schRead) {
            this.schRead = schRead;
        }

        public int getCUid() {
            return cUid;
        }

        public void setCUid(int cUid) {
            this.cUid = cUid;
        }

        public String getCDate() {
            return cDate;
        }

        public void setCDate(String cDate) {
            this.cDate = cDate;
        }

        public int getCRecommendId() {
            return cRecommendId;
        }

        public void setCRecommendId(int cRecommendId) {
            this.cRecommendId = cRecommendId;
        }

        public Object getRemark() {
            return remark;
        }

        public void setRemark(Object remark) {
            this.remark = remark;
        }

        public String getCContent() {
            return cContent;
        }

        public void setCContent(String cContent) {
            this.cContent = cContent;
        }

        public int getCImportant() {
            return cImportant;
        }

        public void setCImportant(int cImportant) {
            this.cImportant = cImportant;
        }

        public Object getCBackupTime() {
            return cBackupTime;
        }

        public void setCBackupTime(Object cBackupTime) {
            this.cBackupTime = cBackupTime;
        }

        public String getWebUrl() {
            return webUrl;
        }

        public void setWebUrl(String webUrl) {
            this.webUrl = webUrl;
        }

        public int getCSchRepeatLink() {
            return cSchRepeatLink;
        }

        public void setCSchRepeatLink(int cSchRepeatLink) {
            this.cSchRepeatLink = cSchRepeatLink;
        }

        public int getAttentionid() {
            return attentionid;
        }

        public void setAttentionid(int attentionid) {
            this.attentionid = attentionid;
        }

        public int attentionid;

        public Object getCRecommendName() {
            return cRecommendName;
        }

        public void setCRecommendName(Object cRecommendName) {
            this.cRecommendName = cRecommendName;
        }

        public int getAType() {
            return aType;
        }

        public void setAType(int aType) {
            this.aType = aType;
        }

        public String getCalendaReamrk() {
            return calendaReamrk;
        }

        public void setCalendaReamrk(String calendaReamrk) {
            this.calendaReamrk = calendaReamrk;
        }

        public int getCBeforTime() {
            return cBeforTime;
        }

        public void setCBeforTime(int cBeforTime) {
            this.cBeforTime = cBeforTime;
        }

        public String getCAlarmSoundDesc() {
            return cAlarmSoundDesc;
        }

        public void setCAlarmSoundDesc(String cAlarmSoundDesc) {
            this.cAlarmSoundDesc = cAlarmSoundDesc;
        }

        public String getCRepeatDate() {
            return cRepeatDate;
        }

        public void setCRepeatDate(String cRepeatDate) {
            this.cRepeatDate = cRepeatDate;
        }

        public int getCType() {
            return cType;
        }

        public void setCType(int cType) {
            this.cType = cType;
        }

        public int getCColorType() {
            return cColorType;
        }

        public void setCColorType(int cColorType) {
            this.cColorType = cColorType;
        }

        public int getCOpenState() {
            return cOpenState;
        }

        public void setCOpenState(int cOpenState) {
            this.cOpenState = cOpenState;
        }

        public String getCUpdateTime() {
            return cUpdateTime;
        }

        public void setCUpdateTime(String cUpdateTime) {
            this.cUpdateTime = cUpdateTime;
        }

        public Object getTempId() {
            return tempId;
        }

        public void setTempId(Object tempId) {
            this.tempId = tempId;
        }

        public int getCPostpone() {
            return cPostpone;
        }

        public void setCPostpone(int cPostpone) {
            this.cPostpone = cPostpone;
        }
    }

    /**
     * Flat record of nine values, each with a matching getter and setter; like ListBean it holds
     * only ints and Strings and keeps no references to other beans.
     */
    public static class ListOpdataBean {

        public String opTime;
        public int opType;
        /**
         * id, dataId and dataParentId are independent int fields; nothing in this class ties them
         * to each other or to ListBean's cId.
         */
        public int id;
        public int dataId;
        /**
         * titleId is the only identifier held as a String, so comparing two of them with == tests
         * reference identity, not content; equals compares the text.
         */
        public String titleId;
        public int dataParentId;
        public int ttType;
        public int uid;
        public int type;

        public int getDataId() {
            return dataId;
        }

        public void setDataId(int dataId) {
            this.dataId = dataId;
        }

        public String getOpTime() {
            return opTime;
        }

        public void setOpTime(String opTime) {
            this.opTime = opTime;
        }

        public int getOpType() {
            return opType;
        }

        public void setOpType(int opType) {
            this.opType = opType;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitleId() {
            return titleId;
        }

        public void setTitleId(String titleId) {
            this.titleId = titleId;
        }

        public int getTtType() {
            return ttType;
        }

        public void setTtType(int ttType) {
            this.ttType = ttType;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getDataParentId() {
            return dataParentId;
        }

        public void setDataParentId(int dataParentId) {
            this.dataParentId = dataParentId;
        }
    }
}
