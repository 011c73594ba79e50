/*
 * Forwards dayOffset to PbManager.getSportData; no callback is passed and nothing comes back here.
 */
package uts.sdk.modules.pbKit

import com.peldevan.powerband.PbManager

internal object GetSportDataAction {
    operator fun invoke(
        dayOffset: Int,
    ) {
        return PbManager.getSportData(
            dayOffset,
        )
    }
}
