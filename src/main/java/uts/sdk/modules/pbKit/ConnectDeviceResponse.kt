/*
 * Wraps a callback so each string result is parsed as JSON before it is passed on; a null parse
 * throws at !!.
 */
package uts.sdk.modules.pbKit

import io.dcloud.uts.JSON

internal class ConnectDeviceResponse(
    private val response: (res: Any?) -> Unit,
) : (String) -> Unit {
    override fun invoke(value: String) {
        return response(
            JSON.parse(
                value,
            )!!,
        )
    }
}
