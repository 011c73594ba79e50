/*
 * Parses the JSON string reply and forwards it to response; !! throws on a null parse.
 */
package uts.sdk.modules.pbKit

import io.dcloud.uts.JSON

internal class SetOSPlatformCallback(val response: ((res: Any) -> Unit)) : (String) -> Unit {
  override fun invoke(value: String) {
    response(JSON.parse(value)!!)
  }
}
