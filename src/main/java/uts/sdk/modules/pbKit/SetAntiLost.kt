/*
 * Passes the Boolean flag to PbManager.setAntiLost; the string reply is parsed by
 * SetAntiLostCallback, then delivered to response.
 */
package uts.sdk.modules.pbKit

import com.peldevan.powerband.PbManager

internal object SetAntiLost : (Boolean, ((res: Any) -> Unit)) -> Unit {
  override fun invoke(value: Boolean, response: ((res: Any) -> Unit)) {
		PbManager.setAntiLost(value, SetAntiLostCallback(response))
  }
}
