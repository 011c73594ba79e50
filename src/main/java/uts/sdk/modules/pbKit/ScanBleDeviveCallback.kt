/*
 * Parses each JSON string reply from the scan and forwards it; !! throws on a null parse.
 */
package uts.sdk.modules.pbKit

import io.dcloud.uts.JSON

internal class ScanBleDeviveCallback(val response: ((res: Any) -> Unit)) : (String) -> Unit {
  override fun invoke(value: String) {
    response(JSON.parse(value)!!)
  }
}
