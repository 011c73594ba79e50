/*
 * Asks PbManager to find the band; FindBandResponse parses its string result as JSON for response.
 */
package uts.sdk.modules.pbKit

import com.peldevan.powerband.PbManager

internal object FindBandAction {
    operator fun invoke(response: (res: Any?) -> Unit) {
        return PbManager.findBand(
            FindBandResponse(
                response,
            ),
        )
    }
}
