/*
 * Passes the request string to PbManager.syncTimeAndLanguage, wrapping the caller's callback so
 * each string reply arrives JSON-parsed.
 */
package uts.sdk.modules.pbKit

import com.peldevan.powerband.PbManager

internal object SyncTimeAndLanguageHandler: ((String, (res: Any) -> Unit) -> Unit) {
    override operator fun invoke(request: String, response: (res: Any) -> Unit) {
        PbManager.syncTimeAndLanguage(request, SyncTimeAndLanguageResponse(response))
    }
}
