/*
 * Requests the basic configuration from PbManager; GetBasicConfigResponse parses the string result
 * as JSON for response.
 */
package uts.sdk.modules.pbKit

import com.peldevan.powerband.PbManager

internal object GetBasicConfigAction {
    operator fun invoke(response: (res: Any?) -> Unit) {
        return PbManager.getBasicConfig(
            GetBasicConfigResponse(
                response,
            ),
        )
    }
}
