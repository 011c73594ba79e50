/*
 * Requests the band version from PbManager; GetBandVersionResponse parses the string result as
 * JSON for response.
 */
package uts.sdk.modules.pbKit

import com.peldevan.powerband.PbManager

internal object GetBandVersionAction {
    operator fun invoke(response: (res: Any?) -> Unit) {
        return PbManager.getBandVersion(
            GetBandVersionResponse(
                response,
            ),
        )
    }
}
