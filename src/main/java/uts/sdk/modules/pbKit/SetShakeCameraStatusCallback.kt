/*
 * Converts the SDK's JSON string reply into a parsed value for response; !! throws if parsing
 * yields null.
 */
package uts.sdk.modules.pbKit

import io.dcloud.uts.JSON

internal class SetShakeCameraStatusCallback(val response: ((res: Any) -> Unit)) : (String) -> Unit {
  override fun invoke(value: String) {
    response(JSON.parse(value)!!)
  }
}
