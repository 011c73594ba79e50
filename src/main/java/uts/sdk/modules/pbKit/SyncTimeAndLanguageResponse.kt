/*
 * Parses each string reply as JSON and hands the result to the wrapped callback.
 */
package uts.sdk.modules.pbKit

import io.dcloud.uts.JSON

internal class SyncTimeAndLanguageResponse(private val response: (res: Any) -> Unit): ((String) -> Unit) {
    override operator fun invoke(value: String) {
        // A null parse result throws here and never reaches the callback.
        response(JSON.parse(value)!!)
    }
}
