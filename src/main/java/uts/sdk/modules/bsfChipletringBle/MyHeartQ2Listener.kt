/*
 * Receives measurement events from the SDK's IQ2Listener interface, logs each one to the console
 * and forwards it to the matching HeartQ2Options callback. Integer and byte arguments are wrapped
 * as UTSNumber before forwarding, while waveform text passes through unchanged.
 */
package uts.sdk.modules.bsfChipletringBle

import com.lm.sdk.inter.IQ2Listener
import io.dcloud.uts.UTSNumber
import io.dcloud.uts.console

open class MyHeartQ2Listener : IQ2Listener {

    /**
     * The constructor always sets this, but it is nullable and mutable, so every handler reaches
     * it with a safe call and does nothing once it is null.
     */
    var heartQ2Options:HeartQ2Options?


    constructor(heartQ2Options:HeartQ2Options){
        this.heartQ2Options = heartQ2Options
    }

    override fun progress(progress: Int) {
        console.log("Progress: $progress")
        heartQ2Options?.onProgress?.invoke(UTSNumber.from(progress))
    }

    override fun resultData(heart: Int, q2: Int, temp: Int) {
        console.log("Result data: $heart, $q2, $temp")
        heartQ2Options?.onResultData?.invoke(UTSNumber.from(heart), UTSNumber.from(q2), UTSNumber.from(temp))
    }

    override fun waveformData(seq: Byte, number: Byte, waveData: String) {
        // The log shows the signed byte values, so a seq byte of -1 is logged as -1 while 255 is
        // forwarded below.
        console.log("Waveform data: ${seq.toInt()}, ${number.toInt()}, $waveData")
        // seq and number are passed on as unsigned byte values
        heartQ2Options?.onWaveformData?.invoke(UTSNumber.from(seq.toInt() and 0xFF), UTSNumber.from(number.toInt() and 0xFF), waveData)
    }

    override fun error(error: Int) {
        console.log("Error: $error")
        heartQ2Options?.onError?.invoke(UTSNumber.from(error))
    }

    override fun success() {
        console.log("Success")
        heartQ2Options?.onSuccess?.invoke()
    }
}
