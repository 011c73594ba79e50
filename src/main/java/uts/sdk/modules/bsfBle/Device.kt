package uts.sdk.modules.bsfBle

import io.dcloud.uts.UTSObject

/**
 * A device that a scan found or that is connected: its advertised name (null when it gives none)
 * and its address.
 */
data class Device(
    var name: String?,
    var address: String
) : UTSObject()
