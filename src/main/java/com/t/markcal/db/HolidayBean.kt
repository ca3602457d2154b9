/*
 * Defines a LitePal-mapped calendar-day row whose type, date, lunar text, hugh and creation time
 * are stored with column defaults.
 */
package com.t.markcal.db

import org.litepal.annotation.Column
import org.litepal.crud.DataSupport

class HolidayBean : DataSupport() {
    var id: Int = 0//日历日子id

    @Column(defaultValue = "0")
    var type: Int = 0 //0为默认颜色无背景图   1为工作日

    @Column(defaultValue = "")
    var date: String = ""//日期

    @Column(defaultValue = "")
    var lunar: String = ""//农历

    @Column(defaultValue = "")
    var hugh: String = ""//补班

    @Column(defaultValue = "")
    var createtime:String="" //创建时间
}
