/*
 * Initialises PbManager's scanner with the app context, which !! requires to be non-null;
 * InitBandSdkResponse parses the string result as JSON for response.
 */
package uts.sdk.modules.pbKit

import com.peldevan.powerband.PbManager
import io.dcloud.uts.UTSAndroid

internal object InitBandSdkAction {
    operator fun invoke(response: (res: Any?) -> Unit) {
        return PbManager.initScanner(
            UTSAndroid.getAppContext()!!,
            InitBandSdkResponse(
                response,
            ),
        )
    }
}
