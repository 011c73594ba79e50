/*
 * Passes the request string unchanged to PbManager.setBandHeartRateSetting; the string reply goes
 * through SetBandHeartRateSettingCallback, which parses it before calling response.
 */
package uts.sdk.modules.pbKit

import com.peldevan.powerband.PbManager

internal object SetBandHeartRateSetting : (String, ((res: Any) -> Unit)) -> Unit {
  override fun invoke(request: String, response: ((res: Any) -> Unit)) {
		PbManager.setBandHeartRateSetting(request, SetBandHeartRateSettingCallback(response))
  }
}
