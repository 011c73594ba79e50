/*
 * Connects to the band at the given MAC through PbManager with the app context, which !! requires
 * to be non-null; ConnectDeviceResponse parses the string result for response.
 */
package uts.sdk.modules.pbKit

import com.peldevan.powerband.PbManager
import io.dcloud.uts.UTSAndroid

internal object ConnectDeviceAction {
    operator fun invoke(
        mac: String,
        response: (res: Any?) -> Unit,
    ) {
        return PbManager.connectByMac(
            UTSAndroid.getAppContext()!!,
            mac,
            ConnectDeviceResponse(
                response,
            ),
        )
    }
}
