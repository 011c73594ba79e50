/*
 * Deinitialises PbManager's OTA module; DeInitOtaResponse parses the string result as JSON for
 * response.
 */
package uts.sdk.modules.pbKit

import com.peldevan.powerband.PbManager

internal object DeInitOtaAction {
    operator fun invoke(response: (res: Any?) -> Unit) {
        return PbManager.deInitOtaModule(
            DeInitOtaResponse(
                response,
            ),
        )
    }
}
