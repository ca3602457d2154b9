package com.t.markcal.util

import com.alibaba.fastjson.JSON
import com.t.markcal.model.NetSubDetailBean
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

class SubNetUtils {
    companion object {
        fun subDetail(
            cId: String,cUid:Int, cContent: String, cDate: String, cTime: String, cDisplayAlarm: Int,
            cTypeDesc: String, remark11: String, remark15: String,updateState:Int
        ): NetSubDetailBean {
            val netSubDetailBean = NetSubDetailBean()
            netSubDetailBean.cId = cId.toInt()
            netSubDetailBean.cContent = cContent
            netSubDetailBean.cDate = cDate
            netSubDetailBean.cTime = cTime
            netSubDetailBean.cDisplayAlarm = cDisplayAlarm
            netSubDetailBean.cTypeDesc = cTypeDesc
            netSubDetailBean.remark11 = remark11
            netSubDetailBean.remark15 = remark15
            netSubDetailBean.cCreateTime = nowTime()
            netSubDetailBean.cUpdateTime = nowTime()
            netSubDetailBean.updateState = updateState
            netSubDetailBean.cUid = cUid
            return netSubDetailBean
        }

        fun synSubDetail(netSubDetailBean: NetSubDetailBean, callback: Callback) {
            val client = OkHttpClient()
            val toJSONString = JSON.toJSONString(netSubDetailBean)
            val body =
                FormBody.Builder().add("data", "{\"moneytimetable\":[$toJSONString]}").build()

            val build = Request.Builder().url(NetUtils.attentionNew_synTbCalendarLjsSpaceCalendar)
                .post(body).build()
            client.newCall(build).enqueue(callback)
        }
    }
}
