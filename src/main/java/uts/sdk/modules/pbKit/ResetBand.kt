/*
 * Calls PbManager.resetBand, handing its string reply to ResetBandCallback, which forwards the
 * parsed result.
 */
package uts.sdk.modules.pbKit

import com.peldevan.powerband.PbManager

internal object ResetBand : (((res: Any) -> Unit)) -> Unit {
  override fun invoke(response: ((res: Any) -> Unit)) {
		PbManager.resetBand(ResetBandCallback(response))
  }
}
