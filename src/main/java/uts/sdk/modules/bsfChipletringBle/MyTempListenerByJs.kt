/*
 * Adapts a JS temperature options object into a MyTempListener, wrapping each optional callback
 * null-safely; the ByJs methods forward to the inherited testing, resultData and error handlers.
 */
package uts.sdk.modules.bsfChipletringBle

class MyTempListenerByJs(tempOptions: TempOptionsJSONObject) : MyTempListener(TempOptions(
	onTesting = {
		num -> tempOptions.onTesting?.invoke(num)
	},
	onResultData = {
		temp -> tempOptions.onResultData?.invoke(temp)
	},
	onError = {
		error -> tempOptions.onError?.invoke(error)
	}
)) {



	public fun testingByJs(num: Int) {
		this.testing(num)
	}

	public fun resultDataByJs(temp: Int) {
		this.resultData(temp)
	}

	public fun errorByJs(error: Int) {
		this.error(error)
	}

}
