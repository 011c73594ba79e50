/*
 * Turns each string result into parsed JSON for response; if parsing returns null, !! throws
 * before the callback.
 */
package uts.sdk.modules.pbKit

import io.dcloud.uts.JSON

internal class InitOtaResponse(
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
