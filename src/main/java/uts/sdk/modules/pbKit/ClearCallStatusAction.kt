/*
 * Tells PbManager to clear its call status; takes no arguments and returns nothing.
 */
package uts.sdk.modules.pbKit

import com.peldevan.powerband.PbManager

internal object ClearCallStatusAction {
    operator fun invoke() {
        PbManager.clearCallStatus()
    }
}
