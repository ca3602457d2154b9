/*
 * Data holder for a response with a status, message, download time, an untyped page value and
 * three typed lists: list2 of List2Bean, list of ListBean and listOpdata of ListOpdataBean. Fields
 * are public and each accessor reads or assigns its field directly, so the two access paths share
 * state and no list is copied. Unlike RegisBean, list2 and listOpdata carry element types here.
 */
package com.t.markcal.model;

import java.util.List;

public class SubBean {

    /**
     * Primitive, so it reads as 0 when never set.
     */
    public int status;
    public String downTime;
    /**
     * Read and written as is; no default text is supplied.
     */
    public String message;
    /**
     * Only untyped field of the outer class; callers must check its runtime type.
     */
    public Object page;
    /**
     * Each list is null until assigned; getters return the stored list itself.
     */
    public List<List2Bean> list2;
    public List<ListBean> list;
    public List<ListOpdataBean> listOpdata;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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
     * Returns the live list, so edits by the caller change this bean.
     */
    public List<List2Bean> getList2() {
        return list2;
    }

    public void setList2(List<List2Bean> list2) {
        this.list2 = list2;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Stores the caller's list without copying, so later caller edits show through getList.
     */
    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public List<ListOpdataBean> getListOpdata() {
        return listOpdata;
    }

    /**
     * Same as setList: the reference is kept, not copied.
     */
    public void setListOpdata(List<ListOpdataBean> listOpdata) {
        this.listOpdata = listOpdata;
    }

    /**
     * Static nested record; its getters appear in a different order from the fields, which has no
     * effect on access.
     */
    public static class List2Bean {

        public int id;
        public String pass;
        /**
         * r1 and r2 are Strings while r3 to r5 are Object, so only the first two have a fixed
         * type.
         */
        public String r1;
        public String r2;
        public Object r3;
        public Object r4;
        public Object r5;
        /**
         * int fields such as this default to 0 when unset; String and Object fields default to
         * null.
         */
        public int updateState;
        /**
         * Times are kept as plain text; nothing here parses them.
         */
        public String changeTime;
        public String name;
        public String createTime;
        public String imgurl;
        public int uid;
        public int states;
        public int styles;
        public Object tag;
        public String titleIds;

        /**
         * Plain accessor; no validation happens on read or write.
         */
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getR2() {
            return r2;
        }

        public void setR2(String r2) {
            this.r2 = r2;
        }

        public int getStates() {
            return states;
        }

        public void setStates(int states) {
            this.states = states;
        }

        public String getTitleIds() {
            return titleIds;
        }

        public void setTitleIds(String titleIds) {
            this.titleIds = titleIds;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        /**
         * Returns the untyped value unchanged; callers cast after checking its type.
         */
        public Object getR3() {
            return r3;
        }

        public void setR3(Object r3) {
            this.r3 = r3;
        }

        public int getStyles() {
            return styles;
        }

        public void setStyles(int styles) {
            this.styles = styles;
        }

        /**
         * uid appears in each nested class as a separate int field; nothing here links them.
         */
        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public int getUpdateState() {
            return updateState;
        }

        public void setUpdateState(int updateState) {
            this.updateState = updateState;
        }

        public Object getR4() {
            return r4;
        }

        public void setR4(Object r4) {
            this.r4 = r4;
        }

        /**
         * Object-typed like r3 to r5, so any assigned value is kept as is.
         */
        public Object getTag() {
            return tag;
        }

        public void setTag(Object tag) {
            this.tag = tag;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getPass() {
            return pass;
        }

        public void setPass(String pass) {
            this.pass = pass;
        }

        public Object getR5() {
            return r5;
        }

        public void setR5(Object r5) {
            this.r5 = r5;
        }

        public String getR1() {
            return r1;
        }

        public void setR1(String r1) {
            this.r1 = r1;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getChangeTime() {
            return changeTime;
        }

        public void setChangeTime(String changeTime) {
            this.changeTime = changeTime;
        }
    }

    /**
     * Static nested record whose fields carry l and s prefixes; accessors map to them one to one.
     */
    public static class ListBean {

        /**
         * Primitive int, 0 when unset; getLId below derives the JavaBeans property LId, not lId,
         * since two capitals follow get.
         */
        public int lId;
        public String llocalIds;
        public int lorderId;
        public String lspaceId;
        public String sname;
        /**
         * lr2, lr3 and stag are Object-typed; the rest are String or int.
         */
        public Object lr3;
        public int uid;
        /**
         * getSId likewise yields the property SId rather than the field name sId.
         */
        public int sId;
        public int sstyles;
        public String sr3;
        public Object stag;
        public Object lr2;
        public String lchangeTime;
        public String lr1;
        public String simgurl;
        public int sstates;
        public String spass;

        public int getLId() {
            return lId;
        }

        public void setLId(int lId) {
            this.lId = lId;
        }

        /**
         * Returns the stored text unchanged; no splitting or parsing is done here.
         */
        public String getLlocalIds() {
            return llocalIds;
        }

        public void setLlocalIds(String llocalIds) {
            this.llocalIds = llocalIds;
        }

        public int getLorderId() {
            return lorderId;
        }

        public void setLorderId(int lorderId) {
            this.lorderId = lorderId;
        }

        public String getLspaceId() {
            return lspaceId;
        }

        public void setLspaceId(String lspaceId) {
            this.lspaceId = lspaceId;
        }

        public String getSname() {
            return sname;
        }

        public void setSname(String sname) {
            this.sname = sname;
        }

        public Object getLr3() {
            return lr3;
        }

        public void setLr3(Object lr3) {
            this.lr3 = lr3;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public int getSId() {
            return sId;
        }

        public void setSId(int sId) {
            this.sId = sId;
        }

        /**
         * Plain int accessor; 0 is returned when the field was never set.
         */
        public int getSstyles() {
            return sstyles;
        }

        public void setSstyles(int sstyles) {
            this.sstyles = sstyles;
        }

        public String getSr3() {
            return sr3;
        }

        public void setSr3(String sr3) {
            this.sr3 = sr3;
        }

        /**
         * Untyped value returned as assigned; callers check its runtime type.
         */
        public Object getStag() {
            return stag;
        }

        public void setStag(Object stag) {
            this.stag = stag;
        }

        public Object getLr2() {
            return lr2;
        }

        public void setLr2(Object lr2) {
            this.lr2 = lr2;
        }

        public String getLchangeTime() {
            return lchangeTime;
        }

        public void setLchangeTime(String lchangeTime) {
            this.lchangeTime = lchangeTime;
        }

        public String getLr1() {
            return lr1;
        }

        public void setLr1(String lr1) {
            this.lr1 = lr1;
        }

        public String getSimgurl() {
            return simgurl;
        }

        public void setSimgurl(String simgurl) {
            this.simgurl = simgurl;
        }

        public int getSstates() {
            return sstates;
        }

        public void setSstates(int sstates) {
            this.sstates = sstates;
        }

        public String getSpass() {
            return spass;
        }

        public void setSpass(String spass) {
            this.spass = spass;
        }
    }

    /**
     * Static nested record with only int and String fields, so every field has a fixed type.
     */
    public static class ListOpdataBean {

        /**
         * Seven int fields default to 0 when unset; opTime and titleId default to null.
         */
        public int id;
        public int dataId;
        public int opType;
        /**
         * Kept as text; this class does not parse or compare it.
         */
        public String opTime;
        public String titleId;
        public int ttType;
        public int uid;
        public int type;
        public int dataParentId;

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

        /**
         * Returns the raw int; no particular values are given a meaning here.
         */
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

        /**
         * Accessor for the field named type; it returns the stored int directly.
         */
        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getDataParentId() {
            return dataParentId;
        }

        /**
         * Assigns without checks, so any int, including negatives, is accepted.
         */
        public void setDataParentId(int dataParentId) {
            this.dataParentId = dataParentId;
        }
    }
}
