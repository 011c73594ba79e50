/*
 * The JSON-object form of the scan settings: both the UTSCallback and the UUID array start as null
 * and may stay unset.
 */
package uts.sdk.modules.bsfBle

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class ScanOptionsJSONObject: UTSJSONObject() {
    open var onDeviceScaned: UTSCallback? = null;
    open var serviceUUIDs: UTSArray<String>? = null;
}
