/*
 * Optional real-time BP callbacks: a Number progress, String result data and a Number BP result,
 * each null by default.
 */
package uts.sdk.modules.bsfChipletringBle

import io.dcloud.uts.UTSObject

open class RealTimeBPOptions(
    var onProgress: ((Number) -> Unit)? = null,
    var onResultData: ((String) -> Unit)? = null,
    var onBpResult: ((Number) -> Unit)? = null
) : UTSObject() {

}
