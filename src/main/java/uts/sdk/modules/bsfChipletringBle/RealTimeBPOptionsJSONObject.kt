/*
 * JS-side counterpart of RealTimeBPOptions; its three callbacks are untyped UTSCallback fields,
 * null until set.
 */
package uts.sdk.modules.bsfChipletringBle

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

class RealTimeBPOptionsJSONObject:UTSJSONObject(){
    var onBpResult: UTSCallback? = null
    var onProgress: UTSCallback? = null
    var onResultData: UTSCallback? = null
}
