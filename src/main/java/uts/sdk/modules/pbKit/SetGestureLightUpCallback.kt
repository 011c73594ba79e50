/*
 * Parses the JSON string reply and forwards the parsed value to response; !! throws on a null
 * parse.
 */
package uts.sdk.modules.pbKit

import io.dcloud.uts.JSON

internal class SetGestureLightUpCallback(val response: ((res: Any) -> Unit)) : (String) -> Unit {
  override fun invoke(value: String) {
    response(JSON.parse(value)!!)
  }
}
