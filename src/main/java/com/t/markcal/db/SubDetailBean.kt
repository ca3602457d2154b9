/*
 * Stores sub-detail entries in a LitePal table. Each entry has an owner id, completion and alarm
 * codes, an order value, date, time, content and split day, month and year strings.
 */
package com.t.markcal.db

import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport

//子数据表 相当于备忘录
// 1001 日历表 里设置的数据类型
//1002 备忘录里设置的数据类型 其他内容参考1001
class SubDetailBean : LitePalSupport() {
    @Column(nullable = true, unique = true)
    var cId: Int = 0

    @Column(defaultValue = "0")
    var cUid: Int = 0//用户id

    //0 完成 1 正在进行
    @Column(defaultValue = "0")
    var cIsEnd: Int = 0

    /**
     * The alarm is kept as a small integer code rather than a time, and 0 is the stored default.
     */
    @Column(defaultValue = "0")
    var cDisplayAlarm: Int = 0//提醒 0无  1分  2时  3天

    @Column(defaultValue = "0")
    var suborder: Int = 0

    @Column(defaultValue = "")
    var cDate: String = ""

    @Column(defaultValue = "")
    var cTime: String = ""

    @Column(defaultValue = "")
    var cContent: String = ""

    /**
     * The unique constraint lets each cTypeDesc value link to at most one row, so rows left at the
     * default collide.
     */
    @Column(defaultValue = "", unique = true)
    var cTypeDesc: String = ""//euidpayTd目标式子表里的id

    @Column(defaultValue = "")
    var remark15: String = ""

    @Column(defaultValue = "")
    var cCreateTime: String = ""//创建时间

    @Column(defaultValue = "")
    var day: String = ""

    @Column(defaultValue = "")
    var month: String = ""

    @Column(defaultValue = "")
    var year: String = ""
}
