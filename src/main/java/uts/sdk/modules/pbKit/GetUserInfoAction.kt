/*
 * Requests user info from PbManager; GetUserInfoResponse parses the string result as JSON for
 * response.
 */
package uts.sdk.modules.pbKit

import com.peldevan.powerband.PbManager

internal object GetUserInfoAction {
    operator fun invoke(response: (res: Any?) -> Unit) {
        return PbManager.getUserInfo(
            GetUserInfoResponse(
                response,
            ),
        )
    }
}
