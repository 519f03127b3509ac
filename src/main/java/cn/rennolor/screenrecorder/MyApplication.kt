/*
 * Sets up shared libraries at process start: records the application in a static field, passes the
 * app name and ad placement IDs to the ad utility, then initialises the account library.
 */
package cn.rennolor.screenrecorder

import android.app.Application
import cn.rennolor.module_ad.AdUtil
import cn.rennolor.scyh_account.ScyhAccountLib

class MyApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // Assigned first so getInstance already returns this object while the library
        // initialisations below run.
        instance = this

        val adMap = hashMapOf<String, String>().apply {
            val appName = getString(R.string.app_name)
            put("应用名称", appName)
            put("穿山甲广告ID", "YOUR_PANGLE_APP_ID")
            put("穿山甲Banner广告ID", "YOUR_PANGLE_BANNER_AD_ID")
            put("穿山甲开屏广告ID", "YOUR_PANGLE_SPLASH_AD_ID")
            put("穿山甲激励广告ID", "YOUR_PANGLE_REWARD_AD_ID")
        }
        AdUtil.getInstance().adInit(this, adMap)

        ScyhAccountLib.initLib(this, "screenrecorder", hashMapOf(Pair("UM", "YOUR_UMENG_APP_KEY")))

    }

    companion object {
        /**
         * Stays null until onCreate runs, so callers of getInstance must handle a null result.
         */
        private var instance: MyApplication? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): MyApplication? {
            return instance
        }

        @JvmStatic
        private fun setInstance(application: MyApplication) {
            instance = application
        }
    }
}
