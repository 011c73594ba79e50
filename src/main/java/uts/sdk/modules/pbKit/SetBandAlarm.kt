/*
 * Passes the request string to PbManager.setBandAlarm unchanged; SetBandAlarmCallback parses the
 * string reply before it reaches response.
 */
package uts.sdk.modules.pbKit

import com.peldevan.powerband.PbManager

internal object SetBandAlarm : (String, ((res: Any) -> Unit)) -> Unit {
  override fun invoke(request: String, response: ((res: Any) -> Unit)) {
		PbManager.setBandAlarm(request, SetBandAlarmCallback(response))
  }
}
