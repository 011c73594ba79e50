/*
 * Holds the JS callbacks a caller passes in when setting up the ring module, with one slot per
 * device command or event. Most commands have a plain slot and a matching ...Error slot, so
 * success and failure reach separate handlers. As a UTSJSONObject subclass, it carries these
 * handlers as typed fields.
 */
package uts.sdk.modules.bsfChipletringBle

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class InitOptionsJSONObject : UTSJSONObject() {
    /**
     * lateinit: reading this or queryHistoryDataError before it is assigned throws
     * UninitializedPropertyAccessException, unlike the nullable slots below.
     */
    lateinit var queryHistoryData: UTSCallback;
    lateinit var queryHistoryDataError: UTSCallback;
    /**
     * Every slot from here down defaults to null, so invoking one through ?. skips any handler the
     * caller left unset.
     */
    var calculateSleep: UTSCallback? = null;
    var calculateSleepError: UTSCallback? = null;
    var clearStepCount: UTSCallback? = null;
    var clearStepCountError: UTSCallback? = null;
    var deleteHistoryData: UTSCallback? = null;
    var deleteHistoryDataError: UTSCallback? = null;
    var reset: UTSCallback? = null;
    var resetError: UTSCallback? = null;
    var setUserInfo: UTSCallback? = null;
    /**
     * setUserInfo, getUserInfo, appBind and several later slots have no ...Error partner, so any
     * failure on those paths has no dedicated handler here.
     */
    var getUserInfo: UTSCallback? = null;
    var appBind: UTSCallback? = null;
    var syncTime: UTSCallback? = null;
    var syncTimeError: UTSCallback? = null;
    var timeOut: UTSCallback? = null;
    var getCollection: UTSCallback? = null;
    var getCollectionError: UTSCallback? = null;
    var setCollection: UTSCallback? = null;
    var setCollectionError: UTSCallback? = null;
    var stepCount: UTSCallback? = null;
    var stepCountError: UTSCallback? = null;
    var lmBleConnecting: UTSCallback? = null;
    var lmBleConnectionFailed: UTSCallback? = null;
    var lmBleConnectionSucceeded: UTSCallback? = null;
    var controlAudio: UTSCallback? = null;
    var readBlueToolName: UTSCallback? = null;
    var readBlueToolNameError: UTSCallback? = null;
    var setBlueToolName: UTSCallback? = null;
    var setBlueToolNameError: UTSCallback? = null;
    var battery: UTSCallback? = null;
    var batteryError: UTSCallback? = null;
    var systemControl: UTSCallback? = null;
    var systemControlError: UTSCallback? = null;
    var version: UTSCallback? = null;
    var versionError: UTSCallback? = null;
    var setHID: UTSCallback? = null;
    var getHID: UTSCallback? = null;
    var getHIDCode: UTSCallback? = null;
    var getECG: UTSCallback? = null;
    var BPwaveformData: UTSCallback? = null;
    var stopQ2: UTSCallback? = null;
    var stopQ2Error: UTSCallback? = null;
    var stopHeart: UTSCallback? = null;
    var stopHeartError: UTSCallback? = null;
    var stopRealTimeBP: UTSCallback? = null;
    var appRefresh: UTSCallback? = null;
    var appConnect: UTSCallback? = null;
}
