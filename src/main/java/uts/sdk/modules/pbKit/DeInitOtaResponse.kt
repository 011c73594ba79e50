/*
 * Parses each string result as JSON and hands it to response; a null parse result throws at !!
 * first.
 */
package uts.sdk.modules.pbKit

import io.dcloud.uts.JSON

internal class DeInitOtaResponse(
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
