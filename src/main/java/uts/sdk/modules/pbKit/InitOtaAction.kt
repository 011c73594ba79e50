/*
 * Initialises PbManager's OTA module; InitOtaResponse parses the string result as JSON for
 * response.
 */
package uts.sdk.modules.pbKit

import com.peldevan.powerband.PbManager

internal object InitOtaAction {
    operator fun invoke(response: (res: Any?) -> Unit) {
        return PbManager.initOtaModule(
            InitOtaResponse(
                response,
            ),
        )
    }
}
