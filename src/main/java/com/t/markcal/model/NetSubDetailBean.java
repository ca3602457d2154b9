package com.t.markcal.model;

/**
 * One calendar entry as the server's sync endpoint takes it.
 */
public class NetSubDetailBean {
    public int cId;
    public int cUid;
    public String cContent;
    public String cDate;
    public String cTime;
    public int cDisplayAlarm;
    public String cTypeDesc;
    public String remark11;
    public String remark15;
    public String cCreateTime;
    public String cUpdateTime;
    public int updateState;
}
