/*
 * Holds the device details passed to the onDeviceInfo callback in InitOptions: the device number,
 * version code and font version code are required numbers, while each name is nullable and
 * defaults to null.
 */
package uts.sdk.modules.bsfCavo

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class DeviceInfo (
    @JsonNotNull open var deviceNumber: Number,
    open var deviceName: String? = null,
    @JsonNotNull open var versionCode: Number,
    open var versionName: String? = null,
    @JsonNotNull open var fontVersionCode: Number,
    open var fontVersionName: String? = null
): UTSObject() {}
