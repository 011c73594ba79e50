/*
 * Turns a JS-style history options object into a HistoryOptions for MyHistoryListener, so that
 * each optional JS handler runs only when it is set. The five lambdas are passed by position, so
 * their order must match the HistoryOptions constructor. The ByJs methods call straight into the
 * inherited listener methods.
 */
package uts.sdk.modules.bsfChipletringBle

import com.lm.sdk.mode.HistoryDataBean

class MyHistoryListenerByJs(historyOptions: HistoryOptionsJSONObject) : MyHistoryListener(HistoryOptions(
	
	fun(progress: Number, historyData: Any){
		if(historyOptions.onProgress != null) {
			historyOptions.onProgress!!(progress, historyData)
		}
	},

	fun(){
		if(historyOptions.onSuccess != null) {
			historyOptions.onSuccess!!()
		}
	},

	fun(error: Number){
		if(historyOptions.onError != null) {
			historyOptions.onError!!(error)
		}
	},

	fun(){
		if(historyOptions.updateHistoryFinish != null) {
			historyOptions.updateHistoryFinish!!()
		}
	},

	fun(){
		if(historyOptions.noNewDataAvailable != null) {
			historyOptions.noNewDataAvailable!!()
		}
	},
)){
	// Passes the Double progress and the raw bean to the inherited progress, which goes on to the
	// wrapped onProgress lambda above.
	fun progressByJs(progress: Double, historyDataBean: HistoryDataBean){
		this.progress(progress, historyDataBean)
	}
	fun successByJs(){
		this.success()
	}

	fun errorByJs(errorType: Int){
		this.error(errorType)
	}

	fun noNewDataAvailableByJs() {
		this.noNewDataAvailable()
	}
}
