/*
 * Builds a MyWebHistoryResult from a JS options object by wrapping each of its five optional
 * callbacks in a null-safe lambda, so missing ones do nothing. The ByJs methods let JS callers
 * reach the inherited handlers directly.
 */
package uts.sdk.modules.bsfChipletringBle

class MyWebHistoryResultByJs(historyOptions: HistoryOptionsJSONObject) : MyWebHistoryResult(
    HistoryOptions(
        { progress: Number, historyData: Any ->
            historyOptions.onProgress?.invoke(progress, historyData)
        },
        onSuccess = {
            historyOptions.onSuccess?.invoke()
        },
        onError = { errorCode: Number ->
            historyOptions.onError?.invoke(errorCode)
        },
        updateHistoryFinish = {
            historyOptions.updateHistoryFinish?.invoke()
        },
        noNewDataAvailable = {
            historyOptions.noNewDataAvailable?.invoke()
        },
    )
) {
    public fun updateHistoryFinishByJs() {
        this.updateHistoryFinish()
    }

    // This goes through the parent's log-only handler, so the JS onError callback is not reached
    // this way.
    public fun serviceErrorByJs(errorMsg: String) {
        this.serviceError(errorMsg)
    }

}
