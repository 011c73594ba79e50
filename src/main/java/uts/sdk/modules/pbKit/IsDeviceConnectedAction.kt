/*
 * Returns PbManager's answer to whether a device is connected, directly and without any callback.
 */
package uts.sdk.modules.pbKit

import com.peldevan.powerband.PbManager

internal object IsDeviceConnectedAction {
    operator fun invoke(): Boolean {
        return PbManager.isDeviceConnected()
    }
}
