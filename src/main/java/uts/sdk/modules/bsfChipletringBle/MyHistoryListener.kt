/*
 * Bridges the SDK's history-data callbacks to a HistoryOptions object, logging each event and
 * forwarding it. Progress arrives as a Double together with a HistoryDataBean, which toHistoryData
 * converts before onProgress sees it.
 */
package uts.sdk.modules.bsfChipletringBle

import com.lm.sdk.inter.IHistoryListener
import com.lm.sdk.mode.HistoryDataBean
import io.dcloud.uts.UTSNumber
import io.dcloud.uts.console

open class MyHistoryListener : IHistoryListener {

    /**
     * This is nullable and mutable, so each handler reaches it with safe calls and does nothing
     * once it has been cleared.
     */
    var historyOptions:HistoryOptions?


    constructor(historyOptions:HistoryOptions){
        this.historyOptions = historyOptions
    }

    override fun progress(progress: Double, historyDataBean: HistoryDataBean) {
        console.log("Progress: $progress, $historyDataBean")
        historyOptions?.onProgress?.invoke(UTSNumber.from(progress), toHistoryData(historyDataBean))
    }

    override fun success() {
        console.log("Success")
        historyOptions?.onSuccess?.invoke()
    }

    override fun error(error: Int) {
        console.log("Error: $error")
        historyOptions?.onError?.invoke(UTSNumber.from(error))
    }

    override fun noNewDataAvailable() {
        console.log("noNewDataAvailable: ")
        historyOptions?.noNewDataAvailable?.invoke()
    }
}
