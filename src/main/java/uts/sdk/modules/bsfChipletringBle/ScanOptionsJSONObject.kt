/*
 * JSON-object form of ScanOptions, holding onLeScan as a nullable UTSCallback.
 */
package uts.sdk.modules.bsfChipletringBle

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class ScanOptionsJSONObject : UTSJSONObject() {
    open var onLeScan: UTSCallback? = null
}
