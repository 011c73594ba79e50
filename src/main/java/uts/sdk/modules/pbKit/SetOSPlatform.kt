/*
 * Passes the platform Int to PbManager.setOSPlatform with no mapping; SetOSPlatformCallback parses
 * the string reply for response.
 */
package uts.sdk.modules.pbKit

import com.peldevan.powerband.PbManager

internal object SetOSPlatform : (Int, ((res: Any) -> Unit)) -> Unit {
  override fun invoke(platform: Int, response: ((res: Any) -> Unit)) {
		PbManager.setOSPlatform(platform, SetOSPlatformCallback(response))
  }
}
