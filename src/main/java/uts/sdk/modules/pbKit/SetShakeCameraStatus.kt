/*
 * Passes the Boolean to PbManager.setShakeCameraStatus unchanged; the string reply goes through
 * SetShakeCameraStatusCallback, which parses it, then calls response.
 */
package uts.sdk.modules.pbKit

import com.peldevan.powerband.PbManager

internal object SetShakeCameraStatus : (Boolean, ((res: Any) -> Unit)) -> Unit {
  override fun invoke(value: Boolean, response: ((res: Any) -> Unit)) {
		PbManager.setShakeCameraStatus(value, SetShakeCameraStatusCallback(response))
  }
}
