/*
 * Typed connect request that connectByJs builds from the script-side address.
 */
package uts.sdk.modules.bsfBle

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class ConnectOptions(
    address: String
) : UTSObject() {
    @JsonNotNull
    var address: String = address
}
