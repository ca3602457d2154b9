/*
 * Sends calendar and subscription requests to the server and turns its JSON answers into models
 * with fastjson. subDetail only assembles a NetSubDetailBean, which synSubDetail then posts
 * asynchronously. The remaining calls go through the blocking post helper, which yields null when
 * the request fails. downSubDetail also writes each returned entry into the local database through
 * DBUtil.
 */
package com.t.markcal.util

import com.alibaba.fastjson.JSON
import com.t.markcal.db.DBUtil
import com.t.markcal.model.NetSubDetailBean
import com.t.markcal.model.RegisBean
import com.t.markcal.model.SubBean
import com.t.markcal.model.SubDetailsBean
import com.t.markcal.model.SubSearchBean
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

class SubNetUtils {
    companion object {
        fun subDetail(
            cId: String,cUid:Int, cContent: String, cDate: String, cTime: String, cDisplayAlarm: Int,
            cTypeDesc: String, remark11: String, remark15: String,updateState:Int
        ): NetSubDetailBean {
            val netSubDetailBean = NetSubDetailBean()
            // toInt throws NumberFormatException when cId is not plain decimal text, so callers
            // must pass a numeric id.
            netSubDetailBean.cId = cId.toInt()
            netSubDetailBean.cContent = cContent
            netSubDetailBean.cDate = cDate
            netSubDetailBean.cTime = cTime
            netSubDetailBean.cDisplayAlarm = cDisplayAlarm
            netSubDetailBean.cTypeDesc = cTypeDesc
            netSubDetailBean.remark11 = remark11
            netSubDetailBean.remark15 = remark15
            // Creation and update times are both set to now, so a freshly built bean counts as
            // both created and updated at this moment.
            netSubDetailBean.cCreateTime = DateUtil.nowTime()
            netSubDetailBean.cUpdateTime = DateUtil.nowTime()
            netSubDetailBean.updateState = updateState
            netSubDetailBean.cUid = cUid
            return netSubDetailBean
        }

        fun synSubDetail(netSubDetailBean: NetSubDetailBean, callback: Callback) {
            val client = OkHttpClient()
            // The whole bean travels as one form field, "data", wrapped in a one-element
            // "moneytimetable" array, so the server always receives a list.
            val body =
                FormBody.Builder().add("data", "{\"moneytimetable\":[${JSON.toJSONString(netSubDetailBean)}]}").build()

            // enqueue returns at once; OkHttp later calls the callback on its own thread with
            // either the response or the failure.
            client.newCall(Request.Builder().url(NetUtils.attentionNew_synTbCalendarLjsSpaceCalendar)
                .post(body).build()).enqueue(callback)
        }

        /**
         * Posts a form to the server and reads its answer as the given model; null when the
         * request fails. Runs on the calling thread, so callers keep it off the main thread.
         */
        private fun <T> post(url: String, type: Class<T>, vararg fields: Pair<String, String>): T? {
            val body = FormBody.Builder()
            fields.forEach { body.add(it.first, it.second) }
            return try {
                // use closes the response after the body is read. Only IOException is caught
                // below, so any other exception reaches the caller.
                OkHttpClient().newCall(Request.Builder().url(url).post(body.build()).build()).execute().use {
                    JSON.parseObject(it.body()!!.string(), type)
                }
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }
        }

        /**
         * Sends an empty form; no fields are added.
         */
        fun register(): RegisBean? = post(NetUtils.user_regisGuoJi, RegisBean::class.java)

        fun search(name: String, uId: Int): SubSearchBean? =
            post(NetUtils.attentionNew_serchTbCalendarLjsSapce, SubSearchBean::class.java, "name" to name, "uId" to "$uId")

        fun recommend(uId: Int): SubBean? =
            post(NetUtils.attentionNew_findTbCalendarLjsSapceAttention, SubBean::class.java, "uId" to "$uId")

        /** Stores a calendar's entries as SubDetailBean rows; false when the request fails. */
        fun downSubDetail(titleIds: String): Boolean {
            val bean = post(NetUtils.attentionNew_findTbCalendarLjsSpaceCalendar, SubDetailsBean::class.java, "titleIds" to titleIds)
                ?: return false
            // A null list stores nothing but still returns true, because only a failed request
            // returns false.
            bean.list?.forEach { DBUtil.AddSubDetailBean(it) }
            return true
        }
    }
}
