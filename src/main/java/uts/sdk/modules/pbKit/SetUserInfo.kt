/*
 * Passes the userInfo string to PbManager.setUserInfo unchanged; SetUserInfoCallback parses the
 * string reply before calling response.
 */
package uts.sdk.modules.pbKit

import com.peldevan.powerband.PbManager

internal object SetUserInfo : (String, ((res: Any) -> Unit)) -> Unit {
  override fun invoke(userInfo: String, response: ((res: Any) -> Unit)) {
		PbManager.setUserInfo(userInfo, SetUserInfoCallback(response))
  }
}
