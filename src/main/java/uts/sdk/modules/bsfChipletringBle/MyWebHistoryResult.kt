/*
 * Receives web history sync events from the SDK, logs each one, and relays completion to the
 * optional updateHistoryFinish callback.
 */
package uts.sdk.modules.bsfChipletringBle

import com.lm.sdk.inter.IWebHistoryResult

import io.dcloud.uts.console

open class MyWebHistoryResult(historyOptions: HistoryOptions) : IWebHistoryResult {
    private var historyOptions: HistoryOptions? = historyOptions

    override fun updateHistoryFinish() {
        console.log("updateHistoryFinish")
        historyOptions?.updateHistoryFinish?.invoke()
    }

    /**
     * The message is only logged; it reaches no HistoryOptions callback.
     */
    override fun serviceError(errorMsg: String) {
        console.log("serviceError:" + errorMsg)
    }
}
