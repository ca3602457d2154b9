/*
 * Describes a space record persisted through LitePalSupport. Each row carries an owner uid, name,
 * pass, tag, state and style flags, an image URL and creation and change times. All values are
 * plain strings or ints with column defaults.
 */
package com.t.markcal.db

import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport

class SpaceBean() : LitePalSupport() {
    @Column(unique = true)
    var id: Int = 0
    @Column(defaultValue = "0")
    var uid: Int = 0//用户id
    @Column(defaultValue = "")
    var name: String = ""//空间名

    @Column(defaultValue = "")
    var pass: String = ""//密码

    @Column(defaultValue = "")
    var tag: String = ""//标签

    /**
     * titleIds is both unique and defaulted, so only one row may be left at the default value
     * before later inserts collide.
     */
    @Column(defaultValue = "", unique = true)
    var titleIds: String = ""//空间里自己数据库的id

    /**
     * states and styles are Int codes whose column defaults of 0 match the Kotlin initializers.
     */
    @Column(defaultValue = "0")
    var states: Int = 0//空间日历是否完成  0 正常   1 完成

    @Column(defaultValue = "0")
    var styles: Int = 0//空间日历样式 1 平面

    @Column(defaultValue = "")
    var imgurl: String = ""//服务器图片

    @Column(defaultValue = "")
    var createTime: String = ""//创建时间

    @Column(defaultValue = "")
    var changeTime: String = ""//修改时间

    @Column(defaultValue = "")
    var r1: String = ""

    @Column(defaultValue = "")
    var r2: String = ""

    @Column(defaultValue = "")
    var r3: String = ""

    @Column(defaultValue = "")
    var r4: String = ""

    @Column(defaultValue = "")
    var r5: String = ""

    @Column(defaultValue = "false")
    var concern: Boolean = true

    fun SubDetailBean() {

    }
}
