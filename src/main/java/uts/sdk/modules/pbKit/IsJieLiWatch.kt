/*
 * Exposes PbManager's isJieLiWatch flag as a no-argument function returning Boolean.
 */
package uts.sdk.modules.pbKit

import com.peldevan.powerband.PbManager

internal object IsJieLiWatch : () -> Boolean {
  override fun invoke(): Boolean {
    return PbManager.isJieLiWatch
  }
}
