/*
 * Builds a HeartQ2Options from a JSON-object set of callbacks, so MyHeartQ2Listener logs each
 * event and converts its arguments before this object's callbacks receive them. Unset callbacks
 * are skipped by the safe calls.
 */
package uts.sdk.modules.bsfChipletringBle

open class MyHeartQ2ListenerByJs(heartQ2Options:HeartQ2OptionsJSONObject) : MyHeartQ2Listener(HeartQ2Options(
    onProgress = { progress ->
        heartQ2Options.onProgress?.invoke(progress)
    },
    onResultData = { heart, q2, temp ->
        heartQ2Options.onResultData?.invoke(heart, q2, temp)
    },
    onWaveformData = { seq, number, waveData ->
        heartQ2Options.onWaveformData?.invoke(seq, number, waveData)
    },
    onError = { error ->
        heartQ2Options.onError?.invoke(error)
    },
    onSuccess = {
        heartQ2Options.onSuccess?.invoke()
    }
)) {

    // The ByJs methods let script code feed events through the same inherited logging and
    // conversion path as SDK events.
    fun progressByJs(progress: Int) {
        progress(progress)
    }

    fun resultDataByJs(heart: Int, q2: Int, temp: Int) {
        resultData(heart, q2, temp)
    }

    fun waveformDataByJs(seq: Byte, number: Byte, waveData: String) {
        waveformData(seq, number, waveData)
    }

    fun errorByJs(error: Int) {
        error(error)
    }

    fun successByJs() {
        success()
    }
}
