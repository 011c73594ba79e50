/*
 * Describes a write: a numeric data array plus the target service and characteristic UUIDs, all
 * non-null and marked with @JsonNotNull.
 */
package uts.sdk.modules.bsfBle

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class WriteOptions (
    @JsonNotNull open var data: UTSArray<Number>,
    @JsonNotNull open var serviceUUID: String,
    @JsonNotNull open var characteristicUUID: String
): UTSObject() {
}
