/*
 * Forwards real-time PPG blood-pressure events from the SDK to the optional handlers in
 * realTimeBPOptions. Numeric values are converted to UTSNumber, and the BP data string is passed
 * through as-is.
 */
package uts.sdk.modules.bsfChipletringBle

import com.lm.sdk.inter.IRealTimePPGBpListener

import io.dcloud.uts.UTSNumber
import io.dcloud.uts.console

/**
 * Each callback logs first, then forwards only when its handler is set.
 */
open class MyRealTimeBPListener(realTimeBPOptions: RealTimeBPOptions) : IRealTimePPGBpListener {
	/**
	 * Public and mutable, so callers can replace the handler set while a measurement is running.
	 */
	public var realTimeBPOptions = realTimeBPOptions;
    public override fun progress(progress: Int) {
        console.log("Progress: $progress");
        if(this.realTimeBPOptions.onProgress != null){
            this.realTimeBPOptions.onProgress!!.invoke(UTSNumber.from(progress))
        }
    }

    public override fun resultData(bpData: String) {
        console.log("BP data: $bpData")
        if(this.realTimeBPOptions.onResultData != null){
            this.realTimeBPOptions.onResultData!!.invoke(bpData)
        }
    }

    public override fun bpResult(type: Byte) {
        console.log("BP result: $type")
        if(this.realTimeBPOptions.onBpResult != null){
            // The byte is read as unsigned before widening. For example, 0xFF becomes 255, not -1.
            this.realTimeBPOptions.onBpResult!!.invoke(UTSNumber.from(type.toUByte().toInt()))
        }
    }
}
