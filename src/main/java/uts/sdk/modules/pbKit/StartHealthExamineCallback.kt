/*
 * Parses each JSON string reply from the examination and forwards it; !! throws if parsing yields
 * null.
 */
package uts.sdk.modules.pbKit

import io.dcloud.uts.JSON

internal class StartHealthExamineCallback(val response: ((res: Any) -> Unit)) : (String) -> Unit {
  override fun invoke(value: String) {
    response(JSON.parse(value)!!)
  }
}
