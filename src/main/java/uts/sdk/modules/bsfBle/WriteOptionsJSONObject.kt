/*
 * The JSON-object form of a write: data and both UUIDs are lateinit, so reading any of them before
 * it is set throws.
 */
package uts.sdk.modules.bsfBle

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject

open class WriteOptionsJSONObject: UTSJSONObject() {
    open lateinit var data: UTSArray<Number>;
    open lateinit var serviceUUID: String;
    open lateinit var characteristicUUID: String;
}
