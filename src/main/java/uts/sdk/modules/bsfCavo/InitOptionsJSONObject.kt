/*
 * Extends UTSJSONObject with ten nullable UTSCallback properties, one per wristband event name,
 * each starting as null so that an event with no handler set has nothing to call.
 */
package uts.sdk.modules.bsfCavo

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class InitOptionsJSONObject : UTSJSONObject() {
    var onConnectionStateChange: UTSCallback? = null;
    var onConnectionSuccess: UTSCallback? = null;
    var onLoginStateChange: UTSCallback? = null;
    var onError: UTSCallback? = null;
    var onStepDataReceiveIndication: UTSCallback? = null;
    var onSleepDataReceiveIndication: UTSCallback? = null;
    var onDeviceFunction: UTSCallback? = null;
    var onSyncDataBegin: UTSCallback? = null;
    var onSyncDataEnd: UTSCallback? = null;
    var onDeviceInfo: UTSCallback? = null;
}
