/*
 * Starts a PbManager scan, passing second through unchanged; string replies go through
 * ScanBleDeviveCallback before reaching response.
 */
package uts.sdk.modules.pbKit

import com.peldevan.powerband.PbManager

internal object ScanBleDevive : (Int, ((res: Any) -> Unit)) -> Unit {
  override fun invoke(second: Int, response: ((res: Any) -> Unit)) {
		PbManager.startScan(second, ScanBleDeviveCallback(response))
  }
}
