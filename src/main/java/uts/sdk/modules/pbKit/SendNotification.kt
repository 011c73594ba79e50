/*
 * Forwards the request string to PbManager.sendNotification unchanged, with no reply callback.
 */
package uts.sdk.modules.pbKit

import com.peldevan.powerband.PbManager

internal object SendNotification : (String) -> Unit {
  override fun invoke(request: String) {
		PbManager.sendNotification(request)
  }
}
