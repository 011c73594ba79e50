/*
 * Wraps PbManager.isSdkInitialized() as a no-argument function, querying it on each invoke.
 */
package uts.sdk.modules.pbKit

import com.peldevan.powerband.PbManager

internal object IsSdkInitialized : () -> Boolean {
  override fun invoke(): Boolean {
    return PbManager.isSdkInitialized()
  }
}
