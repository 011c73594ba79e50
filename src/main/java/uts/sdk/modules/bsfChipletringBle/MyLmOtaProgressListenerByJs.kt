/*
 * Builds an LmOtaProgressOptions from a JS-style options object, so each handler runs only when
 * set. The ByJs methods re-enter the inherited overrides, so every call still logs before it
 * forwards.
 */
package uts.sdk.modules.bsfChipletringBle

/**
 * The lambdas are passed by position, in the order progress, complete, error, start and
 * latest-version. This order must match the LmOtaProgressOptions constructor.
 */
class MyLmOtaProgressListenerByJs(lmOtaProgressOptions: LmOtaProgressOptionsJSONObject): MyLmOtaProgressListener(LmOtaProgressOptions(
	fun(progress: Number){
		if(lmOtaProgressOptions.onProgress != null) {
			lmOtaProgressOptions.onProgress!!.invoke(progress)
		}
	},

	fun(){
		if(lmOtaProgressOptions.onComplete != null) {
			lmOtaProgressOptions.onComplete!!.invoke()
		}
	},

	fun(message: String){
		if(lmOtaProgressOptions.onError != null) {
			lmOtaProgressOptions.onError!!.invoke(message)
		}
	},

	fun(){
		if(lmOtaProgressOptions.onStart != null) {
			lmOtaProgressOptions.onStart!!.invoke()
		}
	},

	fun(){
		if(lmOtaProgressOptions.isLatestVersion != null) {
			lmOtaProgressOptions.isLatestVersion!!.invoke()
		}
	},
)){
	fun errorByJs(message: String){
		this.error(message)
	}
	fun onProgressByJs(progress: Int){
		this.onProgress(progress)
	}
	fun onCompleteByJs(){
		this.onComplete()
	}

	fun isLatestVersionByJs(){
		this.isLatestVersion()
	}
}
