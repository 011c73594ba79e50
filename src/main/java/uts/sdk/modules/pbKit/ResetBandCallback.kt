/*
 * Parses the SDK's JSON string reply and passes the result to response; !! throws if parsing
 * yields null.
 */
package uts.sdk.modules.pbKit

import io.dcloud.uts.JSON

internal class ResetBandCallback(val response: ((res: Any) -> Unit)) : (String) -> Unit {
  override fun invoke(value: String) {
    response(JSON.parse(value)!!)
  }
}
