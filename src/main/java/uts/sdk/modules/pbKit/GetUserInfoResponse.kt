/*
 * Converts each string result to parsed JSON for response; if parsing gives null, !! throws
 * instead of calling back.
 */
package uts.sdk.modules.pbKit

import io.dcloud.uts.JSON

internal class GetUserInfoResponse(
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
