/*
 * Asks for data for a date given as year, month and day numbers, with a required callback that
 * takes the result as Any.
 */
package uts.sdk.modules.bsfCavo

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class GetDataOptions (
    @JsonNotNull open var year: Number,
    @JsonNotNull open var month: Number,
    @JsonNotNull open var day: Number,
    open var callback: (data: Any) -> Unit
): UTSObject() {
}
