/*
 * Holds scan settings: an optional callback that takes data of type Any, and an optional list of
 * service UUID strings.
 */
package uts.sdk.modules.bsfBle

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class ScanOptions (
    open var onDeviceScaned: ((data: Any) -> Unit)? = null,
    open var serviceUUIDs: UTSArray<String>? = null
): UTSObject() {
}
