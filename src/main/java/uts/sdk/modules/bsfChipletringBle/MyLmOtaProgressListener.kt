/*
 * Implements the SDK's OTA listener. Each event is logged to the console first, and then the
 * matching optional handler in lmOtaProgressOptions is called, or skipped when it is null.
 */
package uts.sdk.modules.bsfChipletringBle

import com.lm.sdk.inter.LmOtaProgressListener

import io.dcloud.uts.UTSNumber
import io.dcloud.uts.console

open class MyLmOtaProgressListener(private val lmOtaProgressOptions: LmOtaProgressOptions) : LmOtaProgressListener {

    override fun error(message: String) {
        console.log("otaUpdateError:" + message)
		lmOtaProgressOptions.onError?.invoke(message)
    }

    override fun onProgress(progress: Int) {
        console.log("otaUpdateProgress:$progress")
		// The Int percentage is wrapped as UTSNumber, because the handler expects a UTS Number.
		lmOtaProgressOptions.onProgress?.invoke(UTSNumber.from(progress))

    }

    override fun onComplete() {
        console.log("otaUpdateComplete")
		lmOtaProgressOptions.onComplete?.invoke()
    }

    override fun isLatestVersion() {
        console.log("isLatestVersion")
        lmOtaProgressOptions.isLatestVersion?.invoke()
    }
}
