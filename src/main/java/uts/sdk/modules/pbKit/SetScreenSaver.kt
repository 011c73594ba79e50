package uts.sdk.modules.pbKit

import com.peldevan.powerband.PbManager

/**
 * interval is passed through as is, with no mapping or bounds check.
 */
internal object SetScreenSaver : (Int, ((res: Any) -> Unit)) -> Unit {
  override fun invoke(interval: Int, response: ((res: Any) -> Unit)) {
		PbManager.setScreenSaver(interval, SetScreenSaverCallback(response))
  }
}
