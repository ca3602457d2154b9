/*
 * Wraps LitePal reads and writes for four tables: local calendar items (ItemBean), subscribed
 * entries (SubDetailBean), holiday or lunar labels (HolidayBean) and subscription spaces
 * (SpaceBean). The item and entry writers split a "yyyy-MM-dd" style date into year, month and day
 * columns, and the month query later filters on those columns. The readers turn subscribed entries
 * (type 1) and holidays (type 2) into ItemBean so one list can show them beside local items. A
 * non-empty TitleIds limits reads to entries whose remark15 equals it and leaves out local items.
 * The SpaceBean helpers copy fields between stored spaces and the SubBean network models.
 */
package com.t.markcal.db

import com.t.markcal.model.SubBean
import com.t.markcal.model.SubDetailsBean
import com.t.markcal.util.DateUtil
import com.t.markcal.util.Utils
import org.litepal.LitePal

class DBUtil {
    companion object{
        fun AddItemBean(time: String, date: String, isAll: Int = 0, content: String, color: String = "#FFFFFF", repeat: Int = 0): Boolean{
            val bean = ItemBean()
            bean.tid = DateUtil.nowTime99()
            bean.createtime = DateUtil.nowTime()
            bean.time = time
            bean.date = date
            // The split is positional: characters 0-3 become year, 5-6 month, and 8 to the end
            // day. A date shorter than eight characters throws StringIndexOutOfBoundsException
            // before anything is saved.
            bean.day = date.substring(8, date.length)
            bean.month = date.substring(5, 7)
            bean.year = date.substring(0, 4)

            bean.allday = isAll
            bean.content = content
            bean.repeat = repeat
            bean.color = color
            bean.order = 0
            bean.week = DateUtil.Week(date)
            // saveThrows raises on a failed insert, so errors reach the caller as an exception.
            // Reaching the end means the row was stored.
            bean.saveThrows()
            return true
        }
        /**
         * Performs the same insert as AddItemBean, but returns the saved bean itself instead of
         * true.
         */
        fun AddItemBean2(time: String, date: String, isAll: Int = 0, content: String, color: String = "#FFFFFF", repeat: Int = 0): ItemBean{
            val bean = ItemBean()
            bean.tid = DateUtil.nowTime99()
            bean.createtime = DateUtil.nowTime()
            bean.time = time
            bean.order = 0
            bean.date = date
            bean.day = date.substring(8, date.length)
            bean.month = date.substring(5, 7)
            bean.year = date.substring(0, 4)

            bean.allday = isAll
            bean.content = content
            bean.repeat = repeat
            bean.color = color
            bean.week = DateUtil.Week(date)
            bean.saveThrows()
            return bean
        }
        /**
         * Removes every ItemBean row with this tid. When no row matches, nothing is deleted.
         */
        fun DeleteItemBean(tid: String){
            LitePal.deleteAll(ItemBean::class.java, "tid = ?", tid)
        }
        fun UpdateItemBean(tid: String, content: String, color: String = "#FFFFFF"){
            // The blank bean carries only the new content and color, and updateAll writes them to
            // each row matching tid. All other columns of those rows keep their values.
            val bean = ItemBean()
            bean.content = content
            bean.color = color
            // updateAll leaves out a field that holds its default value, so white is set as such.
            if (color == ItemBean().color)
                bean.setToDefault("color")
            bean.updateAll("tid = ?", tid)
        }
        /**
         * Builds one day's list. With an empty TitleIds it reads local items that have content,
         * ordered by allday then time, plus every subscribed entry for the date ordered by ctime.
         * Otherwise it reads only the subscribed entries whose remark15 equals TitleIds.
         */
        fun GetDateList(date: String, TitleIds: String): List<ItemBean>{
            val datalist = ArrayList<ItemBean>()
            val list = ArrayList<ItemBean>()
            val datalist2 = ArrayList<SubDetailBean>()
            if (TitleIds.isEmpty())
            {
                list.addAll(
                    LitePal.where("date = ? and content != ''", date).order("allday asc, time asc")
                        .find(ItemBean::class.java)
                )
                datalist2.addAll(
                    LitePal.where("cdate = ? and ccontent != ''", date).order("ctime asc")
                        .find(SubDetailBean::class.java)
                )
            }
            else
            {
                datalist2.addAll(LitePal.where("cdate = ? and ccontent != '' and remark15 = ?", date, TitleIds).order("ctime asc").find(SubDetailBean::class.java))
            }
            // subscribed entries are shown as ItemBean of type 1
            datalist2.forEach {
                val TempBean = ItemBean()
                // tid holds the entry's cId as text. childid keeps cTypeDesc, which
                // DeleteShownItemBean uses to delete the source rows.
                TempBean.tid = it.cId.toString()
                TempBean.time = it.cTime
                // The entry's cDisplayAlarm value is stored in allday.
                TempBean.allday = it.cDisplayAlarm
                TempBean.content = it.cContent
                TempBean.date = it.cDate
                TempBean.repeat = 0
                TempBean.color = "#FFFFFF"
                // Converted entries get fixed values: white color, no repeat, and order -1.
                TempBean.order = -1
                TempBean.type = 1
                TempBean.titleid = it.remark15
                TempBean.childid = it.cTypeDesc
                TempBean.suborder = it.suborder
                TempBean.week = DateUtil.Week(it.cDate)
                TempBean.year = it.cDate.substring(0, 4)
                TempBean.month = it.cDate.substring(5, 7)
                TempBean.day = it.cDate.substring(8, it.cDate.length)
                TempBean.createtime = it.cCreateTime
                TempBean.cIsEnd = it.cIsEnd
                datalist.add(TempBean)
            }
            // With no subscribed entries, the result is just the local items in query order.
            if (datalist.size > 0)
                datalist.addAll(datalist.size - 1, list)
            else
                datalist.addAll(list)
            return datalist
        }
        /**
         * Returns a list of at most one item: the one with the smallest date string among items
         * that have content. The list is empty when no item has content.
         */
        fun CheckAfterTime(): List<ItemBean>{
            return LitePal.where("content != ''").limit(1).order("date asc").find(ItemBean::class.java)
        }
        /**
         * Matches by prefix, so passing "yyyy-MM" returns every holiday row whose date starts with
         * that year and month. A % or _ inside date acts as a LIKE wildcard.
         */
        fun GetMonthHolidayBean(date: String): List<HolidayBean>{
            val list = ArrayList<HolidayBean>()
            list.addAll(LitePal.where("date like ?", date + "%").find(HolidayBean::class.java))
            return list
        }
        /**
         * Filters on the stored year and month columns, which come from substrings of the date.
         * Month must therefore be two digits, for example "03" rather than "3". Unlike
         * GetDateList, local items here are not filtered on empty content.
         */
        fun GetMonthItemBean(year: String, month: String, TitleIds: String): List<ItemBean>{
            val datalist = ArrayList<ItemBean>()
            val ItemList = ArrayList<SubDetailBean>()
            val OtherList = ArrayList<ItemBean>()
            if (TitleIds.isEmpty())
                ItemList.addAll(LitePal.where("year = ? and month = ?", year, month).order("ctime asc").find(SubDetailBean::class.java))
            else
                ItemList.addAll(LitePal.where("year = ? and month = ? and remark15 = ?", year, month, TitleIds).order("ctime asc").find(SubDetailBean::class.java))
            ItemList.forEach {
                val TempBean = ItemBean()
                TempBean.tid = it.cId.toString()
                TempBean.time = it.cTime
                TempBean.allday = it.cDisplayAlarm
                TempBean.content = it.cContent
                TempBean.date = it.cDate
                TempBean.repeat = 0
                TempBean.color = "#FFFFFF"
                TempBean.order = -1
                TempBean.type = 1
                TempBean.titleid = it.remark15
                TempBean.childid = it.cTypeDesc
                TempBean.suborder = it.suborder
                TempBean.week = DateUtil.Week(it.cDate)
                TempBean.year = it.cDate.substring(0, 4)
                TempBean.month = it.cDate.substring(5, 7)
                TempBean.day = it.cDate.substring(8, it.cDate.length)
                TempBean.createtime = it.cCreateTime
                TempBean.cIsEnd = it.cIsEnd
                datalist.add(TempBean)
            }
            if (TitleIds.isEmpty())
                OtherList.addAll(LitePal.where("year = ? and month = ?", year, month).order("allday asc, time asc").find(ItemBean::class.java))
            if (datalist.size > 0)
                datalist.addAll(datalist.size - 1, OtherList)
            else
                datalist.addAll(OtherList)
            return datalist
        }
        /**
         * Deletes the ItemBean rows matching both date and content. It then records a HolidayBean
         * for that date with the same text as lunar, type 0 and an empty hugh.
         */
        fun DeleteLunar(date: String, content: String){
            LitePal.deleteAll(ItemBean::class.java, "date = ? and content = ?", date, content)
            AddLunar(date, content, 0, "")
        }
        /**
         * createtime is set to the date plus " 23:59". GetExpandData copies this value into both
         * time and createtime of the type-2 item it builds.
         */
        fun AddLunar(date: String, content: String, type: Int, hugh: String){
            val bean = HolidayBean()
            bean.date = date
            bean.lunar = content
            bean.hugh = hugh
            bean.type = type
            bean.createtime = "$date 23:59"
            bean.saveThrows()
        }
        /**
         * Builds the grouped list from today to the end of year+9. Each ExpandBean is one date
         * header holding that date's local items, subscribed entries and holidays. The headers
         * follow ascending date-string order.
         */
        fun GetExpandData(year: Int, limit: Int, offset: Int, TitleIds: String): List<ExpandBean>{
            // Year N gives the end string "(N+9)-12-31". The range checks compare strings, so they
            // hold only when stored dates and today use the same zero-padded year-month-day
            // layout.
            val endTime = String.format("%d-12-31", year + 9)
            val Temps = ArrayList<ItemBean>()
            val today = DateUtil.nowTodayTime()
            val list = ArrayList<ItemBean>()
            val holidayList = ArrayList<HolidayBean>()
            val TempItemList = ArrayList<SubDetailBean>()
            if (TitleIds.isEmpty())
            {
                list.addAll(LitePal.where("date >= ? and date <= ? and content != ''", today, endTime).order("allday asc, time asc").find(ItemBean::class.java))
                // limit and offset page only the holiday rows. Local items and subscribed entries
                // in the range are fetched in full on every call.
                holidayList.addAll(LitePal.where("date >= ? and date <= ? and lunar != ''", today, endTime).limit(limit).offset(offset).find(HolidayBean::class.java))
                TempItemList.addAll(LitePal.where("cdate >= ? and cdate <= ?", today, endTime).order("ctime asc").find(SubDetailBean::class.java))
            }
            else
            {
                TempItemList.addAll(LitePal.where("cdate >= ? and cdate <= ? and remark15 = ?", today, endTime, TitleIds).order("ctime asc").find(SubDetailBean::class.java))
            }
            val subdetaillist = ArrayList<ItemBean>()
            TempItemList.forEach {
                val TempBean = ItemBean()
                TempBean.tid = it.cId.toString()
                TempBean.time = it.cTime
                TempBean.allday = it.cDisplayAlarm
                TempBean.content = it.cContent
                TempBean.date = it.cDate
                TempBean.repeat = 0
                TempBean.color = "#FFFFFF"
                TempBean.order = -1
                TempBean.type = 1
                TempBean.titleid = it.remark15
                TempBean.childid = it.cTypeDesc
                TempBean.suborder = it.suborder
                TempBean.week = DateUtil.Week(it.cDate)
                TempBean.year = it.cDate.substring(0, 4)
                TempBean.month = it.cDate.substring(5, 7)
                TempBean.day = it.cDate.substring(8, it.cDate.length)
                TempBean.createtime = it.cCreateTime
                TempBean.cIsEnd = it.cIsEnd
                subdetaillist.add(TempBean)
            }
            // holidays are shown as ItemBean of type 2
            holidayList.forEach {
                val TempBean = ItemBean()
                // tid comes from DateUtil.nowTime1 rather than a row id, so a type-2 item does not
                // refer back to its HolidayBean row. allday is set to -1.
                TempBean.tid = DateUtil.nowTime1()
                TempBean.time = it.createtime
                TempBean.allday = -1
                TempBean.content = it.lunar
                TempBean.date = it.date
                TempBean.repeat = 0
                TempBean.color = "#FFFFFF"
                TempBean.order = -1
                TempBean.type = 2
                TempBean.week = DateUtil.Week(it.date)
                TempBean.year = it.date.substring(0, 4)
                TempBean.month = it.date.substring(5, 7)
                TempBean.day = it.date.substring(8, it.date.length)
                TempBean.createtime = it.createtime
                subdetaillist.add(TempBean)
            }
            // The local items in list only decide which dates get a header. Each group re-reads
            // its own local items further down.
            Temps.addAll(list)
            Temps.addAll(subdetaillist)
            if (Temps.size > 1)
                // sortBy is stable, so items sharing a date keep their prior order: local items
                // first, then subscribed entries, then holidays.
                Temps.sortBy {
                    it.date
                }
            // one group header per distinct date
            val expandBeans = ArrayList<ExpandBean>()
            var sno = 0
            Temps.forEach {
                val bean = ExpandBean()
                // A header is added for the first element and whenever an element's date differs
                // from the one before it. Because sorting puts equal dates together, each date
                // gets one header. For example, dates [d1, d1, d2] produce headers for d1 and d2.
                if (sno > 0 && it.date != Temps[sno - 1].date)
                {
                    bean.DateWeek = String.format("%s %s", it.date, DateUtil.Week(it.date))
                    expandBeans.add(bean)
                }
                else if (sno == 0)
                {
                    bean.DateWeek = String.format("%s %s", it.date, DateUtil.Week(it.date))
                    expandBeans.add(bean)
                }
                sno++
            }
            expandBeans.forEach {
                it.itemBeanList = ArrayList()
                val ItemList = ArrayList<ItemBean>()
                subdetaillist.forEach { i ->
                    if (it.DateWeek.substring(0, 10) == i.date)
                        ItemList.add(i)
                }
                // One query per group; a chosen calendar (non-empty TitleIds) shows no local items,
                // as in GetDateList.
                val list2 = if (TitleIds.isNotEmpty()) ArrayList() else LitePal.where("date = ? and content != ''", it.DateWeek.substring(0, 10)).order("allday asc, time asc").find(ItemBean::class.java)
                // When the date has no subscribed or holiday items, the group holds just the local
                // items.
                if (ItemList.size > 0)
                    ItemList.addAll(ItemList.size - 1, list2)
                else
                    ItemList.addAll(list2)
                it.itemBeanList.addAll(ItemList)
            }
            return expandBeans
        }
        /**
         * Upserts one subscribed entry keyed by remark15, ctypedesc and cid. If a row with that
         * key exists, its fields are overwritten. Otherwise a new row gets the key, with null
         * remark15 or cTypeDesc passed through Utils.NullToS.
         */
        fun AddSubDetailBean(listBean: SubDetailsBean.ListBean){
            var bean = LitePal.where("remark15 = ? and ctypedesc = ? and cid = ?", listBean.remark15, listBean.cTypeDesc, listBean.cId.toString()).findFirst(SubDetailBean::class.java)
            if (bean == null)
            {
                bean = SubDetailBean()
                bean.cId = listBean.cId
                bean.remark15 = Utils.NullToS(listBean.remark15)
                bean.cTypeDesc = Utils.NullToS(listBean.cTypeDesc)
            }
            bean.cContent = listBean.cContent
            // The 'T' between the date and time parts is replaced with a space.
            bean.cCreateTime = listBean.cCreateTime.replace('T', ' ')
            bean.cDate = listBean.cDate
            bean.cDisplayAlarm = listBean.cDisplayAlarm
            bean.cTime = listBean.cTime
            bean.cUid = listBean.cUid
            bean.year = listBean.cDate.substring(0, 4)
            bean.month = listBean.cDate.substring(5, 7)
            bean.day = listBean.cDate.substring(8, listBean.cDate.length)
            bean.cIsEnd = listBean.cIsEnd
            // save() reports failure only through its Boolean result, which is ignored here. The
            // item writers, by contrast, use saveThrows.
            bean.save()
        }
        /**
         * Writes the new content to every SubDetailBean row with this cid, whatever its remark15.
         */
        fun UpdateSubDetailBean(cId: String, content: String){
            val bean = SubDetailBean()
            bean.cContent = content
            bean.updateAll("cid = ?", cId)
        }
        fun DeleteSubDetailBeanAll(){
            LitePal.deleteAll(SubDetailBean::class.java)
        }
        /**
         * Removes every entry belonging to one space, matched by remark15.
         */
        fun DeleteSubDetailBeanTitleId(titleIds: String){
            LitePal.deleteAll(SubDetailBean::class.java, "remark15 = ?", titleIds)
        }
        /**
         * Matches on ctypedesc alone, so rows with it are removed under any remark15.
         */
        fun DeleteSubDetailBean(ctypedesc: String){
            LitePal.deleteAll(SubDetailBean::class.java, "ctypedesc = ?", ctypedesc)
        }
        /** Deletes a shown item's row: a subscribed entry (type 1) by its childid, else by its tid. */
        fun DeleteShownItemBean(bean: ItemBean){
            if (bean.type == 1) DeleteSubDetailBean(bean.childid) else DeleteItemBean(bean.tid)
        }
        /**
         * Writes r2 to every SpaceBean row whose titleids matches.
         */
        fun UpdateSubBeanR2(titleIds: String, r2: String){
            val bean = SpaceBean()
            bean.r2 = r2
            bean.updateAll("titleids = ?", titleIds)
        }
        fun UpdateSubBeanConcern(titleIds: String, concern: Boolean){
            val bean = SpaceBean()
            bean.concern = concern
            bean.updateAll("titleids = ?", titleIds)
        }
        /**
         * Maps the l- and s-prefixed fields of ListBean onto SpaceBean and stores r2 from the
         * caller. concern is set to true, so the new space shows up in GetAllConcernSpaceBean. The
         * 'T' in changeTime is dropped, not replaced with a space.
         */
        fun AddSpaceBean(bean: SubBean.ListBean, r2: String){
            val spaceBean = SpaceBean()
            spaceBean.changeTime = bean.lchangeTime.replace("T", "")
            spaceBean.createTime = DateUtil.nowTime()
            spaceBean.name = Utils.NullToS(bean.sname)
            spaceBean.pass = Utils.NullToS(bean.spass)
            spaceBean.titleIds = Utils.NullToS(bean.lspaceId)
            spaceBean.uid = bean.uid
            spaceBean.states = bean.sstates
            spaceBean.styles = bean.sstyles
            spaceBean.tag = Utils.NullToS(bean.stag)
            spaceBean.id = bean.lId
            spaceBean.r2 = r2
            spaceBean.r3 = Utils.NullToS(bean.sr3)
            spaceBean.concern = true
            spaceBean.save()
        }
        /**
         * Copies a List2Bean field for field, including its own r1 to r3 and createTime. concern
         * is never assigned here, so it keeps SpaceBean's default.
         */
        fun AddSpaceBean2(bean: SubBean.List2Bean){
            val spaceBean = SpaceBean()
            spaceBean.changeTime = bean.changeTime.replace("T", "")
            spaceBean.createTime = bean.createTime.replace("T", "")
            spaceBean.name = Utils.NullToS(bean.name)
            spaceBean.pass = Utils.NullToS(bean.pass)
            spaceBean.titleIds = Utils.NullToS(bean.titleIds)
            spaceBean.uid = bean.uid
            spaceBean.states = bean.states
            spaceBean.styles = bean.styles
            spaceBean.tag = Utils.NullToS(bean.tag)
            spaceBean.id = bean.id
            spaceBean.r1 = Utils.NullToS(bean.r1)
            spaceBean.r2 = Utils.NullToS(bean.r2)
            spaceBean.r3 = Utils.NullToS(bean.r3)
            spaceBean.save()
        }
        /**
         * titleIds fills both lspaceId and llocalIds. createTime, r1 to r3 and concern are not
         * carried over into the ListBean.
         */
        fun ToSubBean(bean: SpaceBean): SubBean.ListBean{
            val subBean = SubBean.ListBean()
            subBean.lchangeTime = bean.changeTime.replace("T", "")
            subBean.sname = Utils.NullToS(bean.name)
            subBean.spass = Utils.NullToS(bean.pass)
            subBean.lspaceId = Utils.NullToS(bean.titleIds)
            subBean.llocalIds = Utils.NullToS(bean.titleIds)
            subBean.uid = bean.uid
            subBean.sstates = bean.states
            subBean.sstyles = bean.styles
            subBean.stag = Utils.NullToS(bean.tag)
            subBean.sId = bean.id
            return subBean
        }
        /**
         * Mirrors AddSpaceBean2 field for field. concern is not carried over.
         */
        fun ToSubBean2(bean: SpaceBean): SubBean.List2Bean{
            val subBean = SubBean.List2Bean()
            subBean.changeTime = bean.changeTime.replace("T", "")
            subBean.createTime = bean.createTime.replace("T", "")
            subBean.name = Utils.NullToS(bean.name)
            subBean.pass = Utils.NullToS(bean.pass)
            subBean.titleIds = Utils.NullToS(bean.titleIds)
            subBean.uid = bean.uid
            subBean.states = bean.states
            subBean.styles = bean.styles
            subBean.tag = Utils.NullToS(bean.tag)
            subBean.id = bean.id
            subBean.r1 = Utils.NullToS(bean.r1)
            subBean.r2 = Utils.NullToS(bean.r2)
            subBean.r3 = Utils.NullToS(bean.r3)
            return subBean
        }
        /**
         * Returns only spaces whose name and titleids are both non-empty.
         */
        fun GetAllSpaceBean(): List<SpaceBean>{
            return LitePal.where("name != '' and titleids != ''").find(SpaceBean::class.java)
        }
        /**
         * Returns true only when a named space with these titleids exists, its concern is true and
         * its r3 equals "1". A null titleids or no matching row gives false.
         */
        fun GetSpaceBeanConcern(titleids: String?): Boolean{
            if (titleids == null)
                return false
            val spaceBean = LitePal.where("name != '' and titleids = ?", titleids).findFirst(SpaceBean::class.java)
            val concern = spaceBean?.concern ?: false
            val ins = (spaceBean?.r3 ?: "") == "1"
            return concern && ins
        }
        fun GetAllConcernSpaceBean(): List<SpaceBean>{
            // The concern = 1 condition selects the rows whose Boolean concern was stored as true.
            return LitePal.where("name != '' and titleids != '' and concern = 1").find(SpaceBean::class.java)
        }
        /**
         * Loads only the first row with these titleids and saves it with the new flag.
         * UpdateSubBeanConcern, by contrast, changes every matching row.
         */
        fun updateSpaceBeanConcern(titleIds: String, concern: Boolean){
            val bean = LitePal.where("titleids = ?", titleIds).findFirst(SpaceBean::class.java)
            bean.concern = concern
            bean.save()
        }
        /**
         * Removes only the SpaceBean rows. That space's SubDetailBean rows stay until
         * DeleteSubDetailBeanTitleId is called for the same titleIds.
         */
        fun DeleteSpaceBean(titleIds: String){
            LitePal.deleteAll(SpaceBean::class.java, "titleids = ?", titleIds)
        }
    }
}
