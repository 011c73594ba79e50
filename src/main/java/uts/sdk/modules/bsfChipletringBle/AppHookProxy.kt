/*
 * Initializes the LmAPI SDK with the Application in onCreate, then enables its debug mode and sets
 * BLEUtils.contentTitle to a fixed text.
 */
package uts.sdk.modules.bsfChipletringBle

import android.app.Application
import android.util.Log

import com.lm.sdk.LmAPI
import com.lm.sdk.utils.BLEUtils

import io.dcloud.uts.UTSAndroidHookProxy

open class AppHookProxy: UTSAndroidHookProxy {
    override fun onCreate(application: Application) {
        Log.d("AppHookProxy", "AppHookProxy--onCreate---")
    
        LmAPI.init(application)
        LmAPI.setDebug(true)
        BLEUtils.contentTitle = "自己想要展示在app前台服务里的内容"
    }
}
