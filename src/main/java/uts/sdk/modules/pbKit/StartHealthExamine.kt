/*
 * Calls PbManager.startHealthExamine with no arguments besides the callback; string replies are
 * parsed by StartHealthExamineCallback for response.
 */
package uts.sdk.modules.pbKit

import com.peldevan.powerband.PbManager

internal object StartHealthExamine : (((res: Any) -> Unit)) -> Unit {
  override fun invoke(response: ((res: Any) -> Unit)) {
		PbManager.startHealthExamine(StartHealthExamineCallback(response))
  }
}
