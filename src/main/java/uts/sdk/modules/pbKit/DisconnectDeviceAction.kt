/*
 * Disconnects the band through PbManager; DisconnectDeviceResponse parses the string result as
 * JSON before response sees it.
 */
package uts.sdk.modules.pbKit

import com.peldevan.powerband.PbManager

internal object DisconnectDeviceAction {
    operator fun invoke(response: (res: Any?) -> Unit) {
        return PbManager.disconnect(
            DisconnectDeviceResponse(
                response,
            ),
        )
    }
}
