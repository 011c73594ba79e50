/*
 * Requests the supported feature set from PbManager; GetSupportedFeaturesResponse parses the
 * string result as JSON for response.
 */
package uts.sdk.modules.pbKit

import com.peldevan.powerband.PbManager

internal object GetSupportedFeaturesAction {
    operator fun invoke(response: (res: Any?) -> Unit) {
        return PbManager.getSupportedFeatures(
            GetSupportedFeaturesResponse(
                response,
            ),
        )
    }
}
