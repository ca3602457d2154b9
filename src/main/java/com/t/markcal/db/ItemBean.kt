/*
 * Maps one calendar item to a LitePal table through DataSupport. Its @Column annotations give each
 * column a default and make tid a required, unique key, so a second row with the same tid is
 * rejected.
 */
package com.t.markcal.db

import org.litepal.annotation.Column
import org.litepal.crud.DataSupport

class ItemBean : DataSupport() {

    @Column(nullable = false, unique = true)
    var tid: String = ""

    @Column(defaultValue = "")
    var titleid: String = ""

    @Column(defaultValue = "0")
    var type: Int = 0

    @Column(defaultValue = "")
    var time: String = ""

    /**
     * Day, month and year are separate strings next to date, and nothing here keeps them in step,
     * so updates must change all of them.
     */
    @Column(defaultValue = "")
    var day: String = ""

    @Column(defaultValue = "")
    var month: String = ""

    @Column(defaultValue = "")
    var year: String = ""

    @Column(defaultValue = "0")
    var repeat: Int = 0

    @Column(defaultValue = "0")
    var allday: Int = 0

    @Column(defaultValue = "")
    var date: String = ""

    @Column(defaultValue = "")
    var content: String = ""

    /**
     * The color column default and the Kotlin initializer are the same hex string, so new objects
     * and rows without a stored color read alike.
     */
    @Column(defaultValue = "#FFFFFF")
    var color: String = "#FFFFFF"

    // 0 完成 1 未完成
    @Column(defaultValue = "0")
    var cIsEnd: Int = 0

    // 周
    @Column(defaultValue = "")
    var week: String = ""

    //排序
    @Column(defaultValue = "0")
    var order: Int = 0

    //1天一条排序
    @Column(defaultValue = "-1")
    var suborder: Int = -1

    @Column(defaultValue = "")
    var createtime: String = ""

    //初次目标式子表id
    @Column(defaultValue = "")
    var childid: String = ""
}
