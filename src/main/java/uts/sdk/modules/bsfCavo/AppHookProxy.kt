package uts.sdk.modules.bsfCavo

import android.app.Application
import com.renrilin.ukprotocollibary.WristbandManager
import io.dcloud.uts.UTSAndroidHookProxy

open class AppHookProxy: UTSAndroidHookProxy {

    /**
     * Receives the Application at startup.
     */
    override fun onCreate(application: Application) {
        // 在 application 中初始化 SDK
        WristbandManager.getInstance().initSDK(application)
    }
}
