/*
 * Hosts a three-page ViewPager with the home page in the middle, sets the status bar style, and
 * runs the startup privacy and ad-consent prompts. onCreate wires the pager adapter and page
 * listener, opens the "mc" preferences, and posts a handler message that shows the protocol
 * dialog. Agreeing there posts a second message that asks the consent SDK whether to show the
 * consent dialog. onResume also shows a blocking privacy prompt until a flag in the "ys"
 * preferences is set. Back presses are routed by the current page index: side pages return to the
 * middle, and the middle page either broadcasts to fragments or needs a second press within one
 * second to exit.
 */
package com.t.markcal

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.huawei.hms.ads.consent.bean.AdProvider
import com.huawei.hms.ads.consent.constant.ConsentStatus
import com.huawei.hms.ads.consent.constant.DebugNeedConsent
import com.huawei.hms.ads.consent.inter.Consent
import com.huawei.hms.ads.consent.inter.ConsentUpdateListener
import com.t.markcal.fm.HomeFragment
import com.t.markcal.fm.LRListFragment
import com.t.markcal.hwads.ConsentDialog
import com.t.markcal.hwads.ProtocolDialog
import com.umeng.analytics.MobclickAgent

class MainActivity : FragmentActivity() {
    /**
     * Assigned in onCreate before the pager listener is attached, so broadcasts from page changes
     * always have an instance.
     */
    lateinit var localBroadcastManager: LocalBroadcastManager
    /**
     * Set by the first back press on the middle page when titleIds is empty; cleared after 1000 ms
     * or on resume, so a second press only exits if it comes within that window.
     */
    var onback = false
    /**
     * Page order for the adapter: indexes 0 and 2 are separate LRListFragment instances and index
     * 1 is the home page, and the adapter hands out these same instances by position.
     */
    val list = arrayOf(LRListFragment(),HomeFragment(),LRListFragment())
    /**
     * Editor for the "mc" preferences, set in onCreate; only the side-page branch of
     * onPageSelected uses it.
     */
    internal var editor: SharedPreferences.Editor? = null
    lateinit var sp: SharedPreferences
    /**
     * Mirrors the pager's current index and starts at 1 to match the initial currentItem.
     */
    var onPageSelected = 1
    private val viewPager: ViewPager by lazy { findViewById(R.id.viewPager) }

    override fun onCreate(save: Bundle?) {
        super.onCreate(save)
        // Clearing translucency and enabling system bar backgrounds lets the statusBarColor set
        // below take effect, and the light flag gives dark status icons.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        setLightStatusBar(light = true, color = Color.parseColor("#fafafa"))
        setContentView(R.layout.activity_main)
        localBroadcastManager= LocalBroadcastManager.getInstance(this)
        viewPager.adapter=ViewPagerAdapter(supportFragmentManager)
        viewPager.addOnPageChangeListener(ViewPagerOnPageChangeListener())
        // Selecting page 1 here runs before the editor is assigned, which works because the page-1
        // branch of onPageSelected never touches the editor.
        viewPager.currentItem=1
        sp= getSharedPreferences("mc", Context.MODE_PRIVATE)
        editor = sp.edit()
        // Posting through the handler with a delay of 0 shows the protocol dialog after onCreate
        // returns rather than during it.
        sendMessage(PROTOCOL_MSG_TYPE, MSG_DELAY_MS)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    /**
     * With light true it adds the light-bar flag and sets the colour; with false it only clears
     * the flag and leaves the colour unchanged.
     */
    private fun setLightStatusBar(light: Boolean, color: Int) {
        val decorView = window.decorView
        val vis = decorView.systemUiVisibility
        if (light) {
            decorView.systemUiVisibility = vis or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = color
        } else {
            decorView.systemUiVisibility = vis and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }


    override fun onResume() {
        super.onResume()
        onback = false
        MobclickAgent.onResume(this)
        // This local reads the separate "ys" file and shadows the "mc" field of the same name.
        val sp = getSharedPreferences("ys",Context.MODE_PRIVATE)
        if(!sp.getBoolean("ys",false)){
            // The dialog cannot be cancelled: one button opens the agreement page, stores the flag
            // and dismisses, so later resumes skip it; the other ends the process.
            AlertDialog.Builder(this).setCancelable(false)
                    .setTitle("隐私政策").setMessage("使用应用前先查看隐私政策")
                    .setNegativeButton("同意并查看"){d,_->
                        startActivity(Intent("android.intent.action.VIEW", Uri.parse("http://www.appvendor.example/agreement.html")))
                        val edit = sp.edit()
                        edit.putBoolean("ys",true)
                        edit.apply()
                        d.dismiss()
                    }
                    .setPositiveButton("关闭"){_,_->
                        System.exit(0)
                    }.show()
        }
    }

    override fun onBackPressed() {
        // A non-empty titleIds on the middle page sends both fragment broadcasts instead of
        // starting the exit sequence.
        val titleIds = sp.getString("titleIds", "") as String
        if(onPageSelected==1) {
            if (titleIds.isNotEmpty()) {
                localBroadcastManager.sendBroadcast(Intent("com.t.markcal.fm.HomeReceiver"))
                localBroadcastManager.sendBroadcast(Intent("com.t.markcal.fm.LocalReceiver"))
            } else {
                if (onback) {
                    onback = false
                    super.onBackPressed()
                } else {
                    onback = true
                    // This Handler uses the main thread's looper, so the reset runs on the UI
                    // thread one second later.
                    Handler().postDelayed({
                        onback = false
                    }, 1000)
                    Toast.makeText(this,"再按一次退出应用!",Toast.LENGTH_SHORT).show()
                }
            }
        }else
            viewPager.currentItem=1
    }


    inner class ViewPagerAdapter(fm:FragmentManager)
        : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return list[position]
        }

        override fun getCount(): Int {
            return list.size
        }

    }

    inner class ViewPagerOnPageChangeListener : ViewPager.OnPageChangeListener{
        override fun onPageScrollStateChanged(p0: Int) {
        }

        override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
        }

        /**
         * For example, swiping to page 2 records 2 here, broadcasts to LocalReceiver, switches the
         * bar to white and saves "vp"=2; returning to page 1 restores the off-white bar without
         * saving.
         */
        override fun onPageSelected(pos: Int){
            onPageSelected = pos
            if(pos ==1)
                setLightStatusBar(light = true, color = Color.parseColor("#fafafa"))
            else{
                localBroadcastManager.sendBroadcast(Intent("com.t.markcal.fm.LocalReceiver"))
                setLightStatusBar(light = true, color = Color.WHITE)
                editor!!.putInt("vp",pos)
                editor!!.apply()
            }
        }

    }
    private val MSG_DELAY_MS: Int = 0
    private val PROTOCOL_MSG_TYPE = 100 //消息类型-协议弹框
    private val CONSENT_MSG_TYPE = 200 //消息类型-Consent弹框
    /**
     * 创建handler
     */
    private val mHandler = Handler(Handler.Callback { msg ->
        when (msg.what) {
            PROTOCOL_MSG_TYPE -> {
                // 展示隐私弹框
                showPrivacyDialog()
            }
            CONSENT_MSG_TYPE -> {
                // 查询用户是否展示Consent Form。
                checkConsentStatus()
            }
        }
        false
    })

    /**
     * 展示隐私弹框，获取用户同意
     */
    private fun showPrivacyDialog() {
        // The "protocol" value defaults to 0 when absent, and only 0 opens the dialog.
        if (getPreferences("protocol", 0) == 0) {
            // 用户尚未勾选
            val dialog = ProtocolDialog(this)
            dialog.setCallback(object : ProtocolDialog.ProtocolDialogCallback {
                override fun agree() {
                    sendMessage(CONSENT_MSG_TYPE, MSG_DELAY_MS)
                }

                // An empty cancel means the consent query is never started from this dialog.
                override fun cancel() {
                }
            })
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()

        }
    }

    /**
     * 获取int型数据
     *
     * @param key        键
     * @param defaultVal 默认值
     */
    private fun getPreferences(key: String, defaultVal: Int): Int {
        // A third preferences file, separate from "mc" and "ys".
        val sharedPreferences = getSharedPreferences(
            "HuaweiAdsSdkSharedPreferences", Context.MODE_PRIVATE
        )
        return sharedPreferences.getInt(key, defaultVal)
    }

    /**
     * 查询用户是否展示Consent Form。 1.向华为服务器请求广告提供商列表 2.并根据特定规则选择要展示的坚挺弹框
     */
    private fun checkConsentStatus() {
        // Filled only on the success path, so the failure path always passes an empty list.
        val providerList = ArrayList<AdProvider>()
        // 向华为服务器请求广告提供商列表 (本地调试使用模拟数据)
        val consentInformation: Consent = Consent.getInstance(this)
        consentInformation.addTestDeviceId("********") // 调试情况，清除日志，配置测试ID
        consentInformation.setDebugNeedConsent( DebugNeedConsent.DEBUG_NEED_CONSENT)

        consentInformation.requestConsentUpdate(object : ConsentUpdateListener {
            override fun onSuccess(
                consentStatus: ConsentStatus,
                isNeedConsent: Boolean,
                adProviders: List<AdProvider>?
            ) {
                // 返回最新用户授权状态
                // consentStatus  用户授权状态，根据返回参数获取（PERSONALIZED-个性化广告，NON_PERSONALIZED-非个性化广告，UNKNOWN-未知）
                // isNeedConsent  用户是否需要展示授权弹框，根据返回参数获取
                // adProviders    责任方列表，根据返回参数获取
                if (isNeedConsent) {
                    // An empty provider list still reaches showConsentDialog; only the copy is
                    // skipped.
                    if (adProviders!!.isNotEmpty()) {
                        providerList.addAll(adProviders)
                    }
                    // 展示授权弹框
                    showConsentDialog(providerList)
                }
            }

            override fun onFail(errorDescription: String) {
                // 查询失败且尚未记录用户选择时，展示授权弹框
                if (getPreferences("consent", -1) < 0) {
                    showConsentDialog(providerList)
                }
            }
        })
    }

    /**
     * 展示Consent授权弹框
     *
     * @param adProviderList 责任方列表
     */
    private fun showConsentDialog(adProviderList: List<AdProvider>) {
        // 展示授权弹框
        val consentDialog = ConsentDialog(this, adProviderList)
        // Touches outside the dialog do not dismiss it.
        consentDialog.setCanceledOnTouchOutside(false)
        consentDialog.show()
    }

    /**
     * 发送消息
     *
     * @param what  消息类型
     * @param delay 消息延时
     */
    private fun sendMessage(what: Int, delay: Int) {
        // Message.obtain takes a message from the shared pool, and the delay is passed in
        // milliseconds as a long.
        val message = Message.obtain()
        message.what = what
        mHandler.sendMessageDelayed(message, delay.toLong())
    }
}
