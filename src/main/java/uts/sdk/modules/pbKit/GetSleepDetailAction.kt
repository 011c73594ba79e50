/*
 * Forwards dayOffset to PbManager.getSleepDetail; no callback is passed and nothing comes back
 * here.
 */
package uts.sdk.modules.pbKit

import com.peldevan.powerband.PbManager

internal object GetSleepDetailAction {
    operator fun invoke(
        dayOffset: Int,
    ) {
        return PbManager.getSleepDetail(
            dayOffset,
        )
    }
}
