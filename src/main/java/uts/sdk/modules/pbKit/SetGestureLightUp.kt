/*
 * Passes the Boolean to PbManager.setGestureLightUp without change; the string reply is parsed by
 * SetGestureLightUpCallback, then delivered to response.
 */
package uts.sdk.modules.pbKit

import com.peldevan.powerband.PbManager

internal object SetGestureLightUp : (Boolean, ((res: Any) -> Unit)) -> Unit {
  override fun invoke(value: Boolean, response: ((res: Any) -> Unit)) {
		PbManager.setGestureLightUp(value, SetGestureLightUpCallback(response))
  }
}
