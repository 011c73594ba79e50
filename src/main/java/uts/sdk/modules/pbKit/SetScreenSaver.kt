package uts.sdk.modules.pbKit

import com.peldevan.powerband.PbManager

/**
 * type is passed through as is, with no mapping or bounds check.
 */
internal object SetScreenSaver : (Int, ((res: Any) -> Unit)) -> Unit {
  override fun invoke(type: Int, response: ((res: Any) -> Unit)) {
		PbManager.setScreenSaver(type, SetScreenSaverCallback(response))
  }
}
