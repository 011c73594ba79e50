/*
 * JS-facing form of ReadRomoteRssiOptions, holding both callbacks as untyped UTSCallback fields.
 */
package uts.sdk.modules.bsfChipletringBle

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

class ReadRomoteRssiOptionsJSONObject : UTSJSONObject() {
    var onConnectReceived: UTSCallback? = null
    var onGetRssi: UTSCallback? = null
}
