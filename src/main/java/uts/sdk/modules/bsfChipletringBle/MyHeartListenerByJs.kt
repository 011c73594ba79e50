/*
 * Adapts a JSON-object set of heart callbacks to the MyHeartListener base. The constructor builds
 * a HeartOptions in which each lambda passes its arguments unchanged to the matching field of
 * heartOptions. The ByJs methods let script code raise the inherited events directly. Each
 * forwarding uses a safe call, so any callback left unset in heartOptions is skipped.
 */
package uts.sdk.modules.bsfChipletringBle

internal open class MyHeartListenerByJs(heartOptions: HeartOptionsJSONObject) : MyHeartListener(HeartOptions(
    onProgress = { progress ->
        heartOptions.onProgress?.invoke(progress)
    },
    onResultData = { heartRate, heartRateVariability, pressure, temperature ->
        heartOptions.onResultData?.invoke(heartRate, heartRateVariability, pressure, temperature)
    },
    onWaveformData = { seq, number, waveData ->
        heartOptions.onWaveformData?.invoke(seq, number, waveData)
    },
    onRriData = { seq, number, rriData ->
        heartOptions.onRriData?.invoke(seq, number, rriData)
    },
    onError = { error ->
        heartOptions.onError?.invoke(error)
    },
    onSuccess = {
        heartOptions.onSuccess?.invoke()
    },
    onStop = {
        heartOptions.onStop?.invoke()
    },
    resultDataSHOUSHI = { heart, bloodOxygen ->
        heartOptions.resultDataSHOUSHI?.invoke(heart, bloodOxygen)
    }
)) {

    // Each ByJs method only delegates to the inherited method for the same event, with the same
    // arguments in the same order.
    fun progressByJs(progress: Int) {
        progress(progress)
    }

    fun resultDataByJs(heartRate: Int, heartRateVariability: Int, pressure: Int, temperature: Int) {
        resultData(heartRate, heartRateVariability, pressure, temperature)
    }

    fun waveformDataByJs(seq: Byte, number: Byte, waveData: String) {
        waveformData(seq, number, waveData)
    }

    fun rriDataByJs(seq: Byte, number: Byte, rriData: String) {
        rriData(seq, number, rriData)
    }

    fun errorByJs(error: Int) {
        error(error)
    }

    fun successByJs() {
        success()
    }

    fun stopByJs() {
        stop()
    }

    fun resultDataSHOUSHIByJs(heart: Int, bloodOxygen: Int) {
        resultDataSHOUSHI(heart, bloodOxygen)
    }
}
