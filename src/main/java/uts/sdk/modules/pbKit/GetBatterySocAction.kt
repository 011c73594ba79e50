/*
 * Requests the battery state of charge from PbManager; GetBatterySocResponse parses the string
 * result as JSON for response.
 */
package uts.sdk.modules.pbKit

import com.peldevan.powerband.PbManager

internal object GetBatterySocAction {
    operator fun invoke(response: (res: Any?) -> Unit) {
        return PbManager.getBatterySoc(
            GetBatterySocResponse(
                response,
            ),
        )
    }
}
