/*
 * Holds the set of callback slots a caller supplies at initialisation, one function-typed property
 * per event or result. Each slot's signature fixes what it receives: mostly Number codes and
 * String text, a SystemControl value for the app and system-control slots, Any for the
 * history-query and sleep-calculation results, and nothing at all for timeOut. Many slots come in
 * pairs whose second member takes a single String named error. The class extends UTSObject and
 * keeps no state beyond these properties.
 */
package uts.sdk.modules.bsfChipletringBle

import io.dcloud.uts.UTSObject

/**
 * Every property is a constructor parameter defaulting to null, except queryHistoryData and
 * queryHistoryDataError. Those two have no default and a non-nullable type, so each construction
 * must pass both, while every other slot can be left out by using named arguments. Any code that
 * fires a nullable slot has to use a safe call such as ?.invoke, because an omitted slot stays
 * null. The two required slots can be called directly. All properties are open var, so a subclass
 * can override them and any holder of the object can swap a callback after construction.
 */
open class InitOptions (
    open var lmBleConnecting : ((state : Number) -> Unit)? = null,
    open var lmBleConnectionSucceeded : ((state : Number) -> Unit)? = null,
    open var lmBleConnectionFailed : ((state : Number, message : String) -> Unit)? = null,
    open var syncTime : ((datum : Number, time : String) -> Unit)? = null,
    open var syncTimeError : ((error : String) -> Unit)? = null,
    open var versionError : ((error : String) -> Unit)? = null,
    open var version : ((type : Number, version : String) -> Unit)? = null,
    open var battery : ((type : Number, battery : Number) -> Unit)? = null,
    open var batteryError : ((error : String) -> Unit)? = null,
    open var stepCount : ((stepCount : Number) -> Unit)? = null,
    open var stepCountError : ((error : String) -> Unit)? = null,
    open var clearStepCount : ((clearStepCount : Number) -> Unit)? = null,
    open var clearStepCountError : ((error : String) -> Unit)? = null,
    open var setCollection : ((set : Number) -> Unit)? = null,
    open var setCollectionError : ((error : String) -> Unit)? = null,
    open var getCollection : ((get : Number) -> Unit)? = null,
    open var getCollectionError : ((error : String) -> Unit)? = null,
    open var BPwaveformData : ((seq : Number, number : Number, waveData : String) -> Unit)? = null,
    open var stopRealTimeBP : ((isStop : Number) -> Unit)? = null,
    open var setBlueToolName : ((set : Number) -> Unit)? = null,
    open var setBlueToolNameError : ((error : String) -> Unit)? = null,
    open var readBlueToolName : ((length : Number, blueToolName : String) -> Unit)? = null,
    open var readBlueToolNameError : ((error : String) -> Unit)? = null,
    open var stopHeart : ((stopHeart : Number) -> Unit)? = null,
    open var stopHeartError : ((error : String) -> Unit)? = null,
    open var stopQ2 : ((stopQ2 : Number) -> Unit)? = null,
    open var stopQ2Error : ((error : String) -> Unit)? = null,
    open var controlAudio : ((controlAudio : String) -> Unit)? = null,
    open var getHIDCode : ((hidCode1 : String) -> Unit)? = null,
    open var setHID : ((setHID : Number) -> Unit)? = null,
    open var getHID : ((touch : Number, gesture : Number, system : Number) -> Unit)? = null,
    open var appBind : ((appBind : uts.sdk.modules.bsfChipletringBle.SystemControl) -> Unit)? = null,
    open var appConnect : ((appConnect : uts.sdk.modules.bsfChipletringBle.SystemControl) -> Unit)? = null,
    open var appRefresh : ((appRefresh : uts.sdk.modules.bsfChipletringBle.SystemControl) -> Unit)? = null,
    open var deleteHistoryData : ((state : Number) -> Unit)? = null,
    open var deleteHistoryDataError : ((error : String) -> Unit)? = null,
    open var reset : ((reset : Number) -> Unit)? = null,
    open var resetError : ((error : String) -> Unit)? = null,
    open var systemControl : ((systemControl : uts.sdk.modules.bsfChipletringBle.SystemControl) -> Unit)? = null,
    open var systemControlError : ((error : String) -> Unit)? = null,
    open var getECG : ((ecgData : String) -> Unit)? = null,
    open var calculateSleep : ((calculateSleep : Any) -> Unit)? = null,
    open var calculateSleepError : ((error : String) -> Unit)? = null,
    open var queryHistoryData : ((queryHistoryData : Any) -> Unit),
    open var queryHistoryDataError : ((error : String) -> Unit),
    open var getUserInfo : ((sexStatus : Number, height : Number, weight : Number, age : Number) -> Unit)? = null,
    open var setUserInfo : ((setUserInfo : Number) -> Unit)? = null,
    open var timeOut : (() -> Unit)? = null
) : UTSObject() {
}
