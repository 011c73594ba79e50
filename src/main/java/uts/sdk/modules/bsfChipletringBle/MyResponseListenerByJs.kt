/*
 * Adapts the native ring response listener, MyResponseListener, for a JS layer. The constructor
 * turns an InitOptionsJSONObject of JS callbacks into the InitOptions the parent is built with, so
 * events the parent reports reach the JS handlers. Each ...ByJs method is an open entry point that
 * passes its arguments unchanged to the parent method of the same name. No state is added beyond
 * what the parent holds.
 */
package uts.sdk.modules.bsfChipletringBle

import com.lm.sdk.mode.SystemControlBean

/**
 * InitOptions gets its lambdas by position, so their order must match its parameter order.
 * Swapping two lambdas of the same shape, such as two String error handlers, still compiles but
 * sends events to the wrong JS callback. Most lambdas use ?.invoke, so an unset callback drops the
 * event. queryHistoryData and queryHistoryDataError use plain invoke, so InitOptionsJSONObject
 * must declare them non-null and they always run.
 */
open class MyResponseListenerByJs : MyResponseListener {
	// Each native callback is forwarded to the matching JS callback, if one is set.
	constructor(initOptions : InitOptionsJSONObject) : super(InitOptions(
		{ data: Number ->
			initOptions.lmBleConnecting?.invoke(data);
		},
		{ data: Number ->
			initOptions.lmBleConnectionSucceeded?.invoke(data);
		},
		{ data: Number, message: String ->
			initOptions.lmBleConnectionFailed?.invoke(data, message);
		},
		{ data: Number, time: String ->
			initOptions.syncTime?.invoke(data, time);
		},
		{ data: String ->
			initOptions.syncTimeError?.invoke(data);
		},
		{ data: String ->
			initOptions.versionError?.invoke(data);
		},
		{ type: Number, data: String ->
			initOptions.version?.invoke(type, data);
		},
		{ status: Number, datum: Number ->
			initOptions.battery?.invoke(status, datum);
		},
		{ datum: String ->
			initOptions.batteryError?.invoke(datum);
		},
		{ data: Number ->
			initOptions.stepCount?.invoke(data);
		},
		{ data: String ->
			initOptions.stepCountError?.invoke(data);
		},
		{ data: Number ->
			initOptions.clearStepCount?.invoke(data);
		},
		{ data: String ->
			initOptions.clearStepCountError?.invoke(data);
		},
		{ data: Number ->
			initOptions.setCollection?.invoke(data);
		},
		{ data: String ->
			initOptions.setCollectionError?.invoke(data);
		},
		{ data: Number ->
			initOptions.getCollection?.invoke(data);
		},
		{ data: String ->
			initOptions.getCollectionError?.invoke(data);
		},
		{ seq: Number, number: Number, waveData: String ->
			initOptions.BPwaveformData?.invoke(seq, number, waveData);
		},
		{ data: Number ->
			initOptions.stopRealTimeBP?.invoke(data);
		},
		{ data: Number ->
			initOptions.setBlueToolName?.invoke(data);
		},
		{ data: String ->
			initOptions.setBlueToolNameError?.invoke(data);
		},
		{ length: Number, name: String ->
			initOptions.readBlueToolName?.invoke(length, name);
		},
		{ datum: String ->
			initOptions.readBlueToolNameError?.invoke(datum);
		},
		{ data: Number ->
			initOptions.stopHeart?.invoke(data);
		},
		{ data: String ->
			initOptions.stopHeartError?.invoke(data);
		},
		{ data: Number ->
			initOptions.stopQ2?.invoke(data);
		},
		{ data: String ->
			initOptions.stopQ2Error?.invoke(data);
		},
		{ data: String ->
			initOptions.controlAudio?.invoke(data);
		},
		{ data: String ->
			initOptions.getHIDCode?.invoke(data);
		},
		{ status: Number ->
			initOptions.setHID?.invoke(status);
		},
		{ touch: Number, gesture: Number, system: Number ->
			initOptions.getHID?.invoke(touch, gesture, system);
		},
		{ data: SystemControl ->
			initOptions.appBind?.invoke(data);
		},
		{ data: SystemControl ->
			initOptions.appConnect?.invoke(data);
		},
		{ data: SystemControl ->
			initOptions.appRefresh?.invoke(data);
		},
		{ data: Number ->
			initOptions.deleteHistoryData?.invoke(data);
		},
		{ data: String ->
			initOptions.deleteHistoryDataError?.invoke(data);
		},
		{ data: Number ->
			initOptions.reset?.invoke(data);
		},
		{ data: String ->
			initOptions.resetError?.invoke(data);
		},
		{ data: SystemControl ->
			initOptions.systemControl?.invoke(data);
		},
		{ datum: String ->
			initOptions.systemControlError?.invoke(datum);
		},
		{ data: String ->
			initOptions.getECG?.invoke(data);
		},
		{ data: Any ->
			initOptions.calculateSleep?.invoke(data);
		},
		{ data: String ->
			initOptions.calculateSleepError?.invoke(data);
		},
		{ data: Any ->
			initOptions.queryHistoryData.invoke(data);
		},
		{ data: String ->
			initOptions.queryHistoryDataError.invoke(data);
		},
		{ sex: Number, height: Number, weight: Number, age: Number ->
			initOptions.getUserInfo?.invoke(sex, height, weight, age);
		},
		{ status: Number ->
			initOptions.setUserInfo?.invoke(status);
		},
		{
			// The last lambda takes no arguments and forwards a timeout to the JS timeOut
			// callback, if one is set.
			initOptions.timeOut?.invoke();
		}
	));
	/**
	 * This method and every ByJs method below it only delegates to the parent with the same
	 * arguments. Overriding one changes only what callers of the ByJs name get, not the parent
	 * method it wraps.
	 */
	open fun lmBleConnectingByJs(data : Int) {
		lmBleConnecting(data)
	}
	open fun lmBleConnectionSucceededByJs(data : Int) {
		lmBleConnectionSucceeded(data)
	}
	open fun lmBleConnectionFailedByJs(data : Int) {
		lmBleConnectionFailed(data)
	}
	/**
	 * The ByJs methods keep native types (Byte, ByteArray, Short, Int) in their parameters, while
	 * the lambdas above give JS Number and String values.
	 */
	open fun VERSIONByJs(type : Byte, data : String) {
		VERSION(type, data)
	}
	/**
	 * The time arrives as a ByteArray here, while the syncTime JS callback above takes a Number
	 * and a String.
	 */
	open fun syncTimeByJs(datum : Byte, time : ByteArray) {
		syncTime(datum, time)
	}
	open fun battery_pushByJs(status : Byte, datum : Byte) {
		battery_push(status, datum)
	}
	/**
	 * No lambda in the constructor list carries this name; calls go straight to the parent.
	 */
	open fun TOUCH_AUDIO_FINISH_XUN_FEIByJs() {
		TOUCH_AUDIO_FINISH_XUN_FEI()
	}
	open fun stepCountByJs(data : ByteArray) {
		stepCount(data)
	}
	open fun clearStepCountByJs(status : Byte) {
		clearStepCount(status)
	}
	open fun batteryByJs(status : Byte, datum : Byte) {
		battery(status, datum)
	}
	open fun timeOutByJs() {
		timeOut()
	}
	/**
	 * No syncing JS callback of this name is in the constructor list; the string goes to the
	 * parent as is.
	 */
	open fun saveDataByJs(data : String) {
		saveData(data)
	}
	open fun resetByJs(data : ByteArray) {
		reset(data)
	}
	open fun setCollectionByJs(data : Byte) {
		setCollection(data)
	}
	open fun getCollectionByJs(data : ByteArray) {
		getCollection(data)
	}
	/**
	 * getSerialNum and setSerialNum below have no same-named JS callback in the constructor list.
	 */
	open fun getSerialNumByJs(data : ByteArray) {
		getSerialNum(data)
	}
	open fun setSerialNumByJs(data : Byte) {
		setSerialNum(data)
	}
	open fun cleanHistoryByJs(status : Byte) {
		cleanHistory(status)
	}
	open fun setBlueToolNameByJs(data : Byte) {
		setBlueToolName(data)
	}
	open fun readBlueToolNameByJs(data : Byte, name : String) {
		readBlueToolName(data, name)
	}
	open fun stopRealTimeBPByJs(data : Byte) {
		stopRealTimeBP(data)
	}
	open fun BPwaveformDataByJs(seq : Byte, number : Byte, waveData : String) {
		BPwaveformData(seq, number, waveData)
	}
	/**
	 * The Int type and the raw ByteArray pass to the parent without change.
	 */
	open fun onSportByJs(type : Int, data : ByteArray) {
		onSport(type, data)
	}
	open fun breathLightByJs(status : Byte) {
		breathLight(status)
	}
	open fun SET_HIDByJs(status : Byte) {
		SET_HID(status)
	}
	open fun GET_HIDByJs(touch : Byte, gesture : Byte, system : Byte) {
		GET_HID(touch, gesture, system)
	}
	open fun GET_HID_CODEByJs(data : ByteArray) {
		GET_HID_CODE(data)
	}
	open fun GET_CONTROL_AUDIO_ADPCMByJs(data : Byte) {
		GET_CONTROL_AUDIO_ADPCM(data)
	}
	open fun SET_AUDIO_ADPCM_AUDIOByJs(status : Byte) {
		SET_AUDIO_ADPCM_AUDIO(status)
	}
	/**
	 * This is the only ByJs method that takes a Short; it passes errorCode, packIndex and data in
	 * the same order.
	 */
	open fun setAudioByJs(errorCode : Short, packIndex : Int, data : ByteArray) {
		setAudio(errorCode, packIndex, data)
	}
	open fun stopHeartByJs(data : Byte) {
		stopHeart(data)
	}
	open fun stopQ2ByJs(data : Byte) {
		stopQ2(data)
	}
	open fun GET_ECGByJs(data : ByteArray) {
		GET_ECG(data)
	}
	/**
	 * The bean passes through unconverted; the systemControl JS callback above takes the converted
	 * SystemControl type.
	 */
	open fun SystemControlByJs(data : SystemControlBean) {
		SystemControl(data)
	}
	open fun CONTROL_AUDIOByJs(data : ByteArray) {
		CONTROL_AUDIO(data)
	}
	open fun motionCalibrationByJs(data : Byte) {
		motionCalibration(data)
	}
	open fun stopBloodPressureByJs(data : Byte) {
		stopBloodPressure(data)
	}
	/**
	 * appBind, appConnect and appRefresh all take the same bean type, and each has a JS callback
	 * of the same name above.
	 */
	open fun appBindByJs(data : SystemControlBean) {
		appBind(data)
	}
	open fun appConnectByJs(data : SystemControlBean) {
		appConnect(data)
	}
	open fun appRefreshByJs(data : SystemControlBean) {
		appRefresh(data)
	}
	/**
	 * This is the only ByJs method that returns a value: the SystemControl the parent builds from
	 * the bean. That is the type the appBind, appConnect, appRefresh and systemControl lambdas
	 * hand to JS.
	 */
	open fun toSystemControlByJs(data : SystemControlBean): SystemControl  {
			return toSystemControl(data);
	}
	/**
	 * Plain Ints go here, while the getUserInfo JS callback above takes four Numbers in the same
	 * order: sex, height, weight, age.
	 */
	open fun getUserInfoByJs(sex : Int, height : Int, weight : Int, age : Int) {
		getUserInfo(sex, height, weight, age)
	}
	/**
	 * The status Byte goes to the parent; the setUserInfo JS callback above takes a single Number
	 * status.
	 */
	open fun setUserInfoByJs(status : Byte) {
		setUserInfo(status)
	}
}
