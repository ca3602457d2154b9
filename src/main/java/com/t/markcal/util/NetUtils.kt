/*
 * Builds the server endpoint URLs: each constant joins the base host, the fixed "/moneytimetable/"
 * path and an action name ending in ".do".
 */
package com.t.markcal.util

/**
 * 链接管理
 */
class NetUtils {
    /**
     * These values are computed once, when the companion is first used, so setting markcal.server
     * after that point does not change them.
     */
    companion object {
        // The server's address is a setting: the system property markcal.server replaces it.
        private val HOST = System.getProperty("markcal.server", "http://203.0.113.10:8091") + "/moneytimetable/"
        val user_regisGuoJi = "${HOST}user_regisGuoJi.do"//用户注册
        val attentionNew_findTbCalendarLjsSpaceCalendar =
            "${HOST}attentionNew_findTbCalendarLjsSpaceCalendar.do"//查询小日程
        val attentionNew_findTbCalendarLjsSapceAttention =
            "${HOST}attentionNew_findTbCalendarLjsSapceAttention.do"//查询订阅
        val attentionNew_synTbCalendarLjsSpaceCalendar =
            "${HOST}attentionNew_synTbCalendarLjsSpaceCalendar.do"//同步小日程
        val attentionNew_synTbCalendarLjsSpaceUserAttention =
            "${HOST}attentionNew_synTbCalendarLjsSpaceUserAttention.do"//同步订阅
        val attentionNew_serchTbCalendarLjsSapce =
            "${HOST}attentionNew_serchTbCalendarLjsSapce.do"
    }
}
