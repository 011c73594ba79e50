/*
 * Forwards the SDK's temperature callbacks to TempOptions: each method logs the Int it receives
 * and, when the matching handler is set, passes it on as a UTSNumber.
 */
package uts.sdk.modules.bsfChipletringBle

import com.lm.sdk.inter.ITempListener

import io.dcloud.uts.UTSNumber
import io.dcloud.uts.console

open class MyTempListener : ITempListener {
    var tempOptions: TempOptions? = null;
	constructor(tempOptions: TempOptions) : super() {
	   this.tempOptions = tempOptions;
	}
	
    override fun testing(temp: Int) {
        console.log("Testing: " + temp)
        tempOptions?.onTesting?.invoke(UTSNumber.from(temp));
    }
    
    override fun resultData(value: Int) {
        console.log("Result data: " + value)
        tempOptions?.onResultData?.invoke(UTSNumber.from(value));
    }
    
    /**
     * Error codes reach onError unchanged.
     */
    override fun error(value: Int) {
        console.log("Error: " + value)
        tempOptions?.onError?.invoke(UTSNumber.from(value));
    }
}
