/*
 * Exposes a band SDK to a script layer in two tiers. The first tier is top-level function values
 * and functions that call PbManager or local action classes. Each JSON string reply is turned into
 * an object with JSON.parse before it goes to a Kotlin callback. The ByJs functions form the
 * second tier: each wraps one first-tier call so that a UTSCallback receives, through invoke, that
 * parsed object or the raw Int progress and OTA values. Boolean queries return synchronously and
 * every other result arrives only through callbacks. Nothing in this file holds state; any shared
 * state lives behind PbManager and the action classes.
 */
package uts.sdk.modules.pbKit

import io.dcloud.uts.JSON
import io.dcloud.uts.UTSCallback
import java.io.IOException

/**
 * The action object is built only for its side effects and then discarded. Its callback takes
 * Any?, so the lambda narrows the result with !!. If a null result is ever passed, that throws
 * NullPointerException inside the callback, and the caller's response is never reached.
 */
val initBandSdk: (response: (arg0: Any) -> Unit) -> Unit = fun(response) {
	InitBandSdkAction(fun(res: Any?) { response(res!!) });
};
/**
 * Unlike the other actions, response is passed through unchanged, because ScanBleDevive is handed
 * the non-null (Any) -> Unit type directly and no null check is added. timeOut is forwarded as is,
 * with no range check in this file.
 */
val scanBleDevive: (timeOut: Int, response: (arg0: Any) -> Unit) -> Unit = fun(timeOut, response) {
	ScanBleDevive(timeOut, response);
};
val disconnectDevice: (response: (arg0: Any) -> Unit) -> Unit = fun(response) {
	DisconnectDeviceAction(fun(res: Any?) { response(res!!) });
};
/**
 * mac goes to ConnectDeviceAction unvalidated, so an empty or malformed string is handled however
 * that class handles it.
 */
val connectDevice: (mac: String, response: (arg0: Any) -> Unit) -> Unit = fun(mac, response) {
	ConnectDeviceAction(mac, fun(res: Any?) { response(res!!) });
};
/**
 * initOTA and deInitOTA use the same null-asserting wrapper as initBandSdk. Nothing here enforces
 * that one is called before the other or before startOta.
 */
val initOTA: (response: (arg0: Any) -> Unit) -> Unit = fun(response) {
	InitOtaAction(fun(res: Any?) { response(res!!) });
};
val deInitOTA: (response: (arg0: Any) -> Unit) -> Unit = fun(response) {
	DeInitOtaAction(fun(res: Any?) { response(res!!) });
};
val getBasicConfig: (response: (arg0: Any) -> Unit) -> Unit = fun(response) {
	// PbManager replies with a JSON string, which JSON.parse turns into an object. The !! makes a
	// null parse result throw instead of reaching response. Every PbManager wrapper below that
	// takes a response repeats this parse-then-assert step.
	com.peldevan.powerband.PbManager.getBasicConfig(fun(value) {
		response(JSON.parse(value)!!);
	});
};
val getBandVersion: (response: (arg0: Any) -> Unit) -> Unit = fun(response) {
	com.peldevan.powerband.PbManager.getBandVersion(fun(value) {
		response(JSON.parse(value)!!);
	});
};
val getSupportedFeatures: (response: (arg0: Any) -> Unit) -> Unit = fun(response) {
	com.peldevan.powerband.PbManager.getSupportedFeatures(fun(value) {
		response(JSON.parse(value)!!);
	});
};
/**
 * The local IsJieLiWatch function answers synchronously, not PbManager, so the result is returned
 * directly rather than through a callback.
 */
val isJieLiWatch: () -> Boolean = fun(): Boolean {
	return IsJieLiWatch();
};
/**
 * Connection state is read straight from PbManager on the calling thread and returned without
 * caching.
 */
val isDeviceConnected: () -> Boolean = fun(): Boolean {
	return com.peldevan.powerband.PbManager.isDeviceConnected();
};
val isSdkInitialized: () -> Boolean = fun(): Boolean {
	return com.peldevan.powerband.PbManager.isSdkInitialized();
};
val getUserInfo: (response: (arg0: Any) -> Unit) -> Unit = fun(response) {
	com.peldevan.powerband.PbManager.getUserInfo(fun(value) {
		response(JSON.parse(value)!!);
	});
};
/**
 * No callback is taken, and dayOffset is forwarded unchecked. In this file, the only paths that
 * send sport or sleep data back are the addSportDataListener and addSleepDataListener
 * registrations.
 */
val getSportData: (dayOffset: Int) -> Unit = fun(dayOffset) {
	com.peldevan.powerband.PbManager.getSportData(dayOffset);
};
val getSleepDetail: (dayOffset: Int) -> Unit = fun(dayOffset) {
	com.peldevan.powerband.PbManager.getSleepDetail(dayOffset);
};
val getBatterySoc: (response: (arg0: Any) -> Unit) -> Unit = fun(response) {
	com.peldevan.powerband.PbManager.getBatterySoc(fun(value) {
		response(JSON.parse(value)!!);
	});
};
/**
 * type is a bare Int handed to PbManager, so the meaning of each number is decided there and not
 * here.
 */
val setOSPlatform: (type: Int, response: (arg0: Any) -> Unit) -> Unit = fun(type, response) {
	com.peldevan.powerband.PbManager.setOSPlatform(type, fun(value) {
		response(JSON.parse(value)!!);
	});
};
val setScreenSaver: (interval: Int, response: (arg0: Any) -> Unit) -> Unit = fun(interval, response) {
	com.peldevan.powerband.PbManager.setScreenSaver(interval, fun(value) {
		response(JSON.parse(value)!!);
	});
};
val setGestureLightUp: (enable: Boolean, response: (arg0: Any) -> Unit) -> Unit = fun(enable, response) {
	com.peldevan.powerband.PbManager.setGestureLightUp(enable, fun(value) {
		response(JSON.parse(value)!!);
	});
};
val setAntiLost: (enable: Boolean, response: (arg0: Any) -> Unit) -> Unit = fun(enable, response) {
	com.peldevan.powerband.PbManager.setAntiLost(enable, fun(value) {
		response(JSON.parse(value)!!);
	});
};
/**
 * userInfo and the request strings in the setters below are passed as they are. No JSON is built
 * or checked in this file; only the reply is parsed.
 */
val setUserInfo: (userInfo: String, response: (arg0: Any) -> Unit) -> Unit = fun(userInfo, response) {
	com.peldevan.powerband.PbManager.setUserInfo(userInfo, fun(value) {
		response(JSON.parse(value)!!);
	});
};
val syncTimeAndLanguage: (request: String, response: (arg0: Any) -> Unit) -> Unit = fun(request, response) {
	com.peldevan.powerband.PbManager.syncTimeAndLanguage(request, fun(value) {
		response(JSON.parse(value)!!);
	});
};
val syncWeatherToBand: (request: String, response: (arg0: Any) -> Unit) -> Unit = fun(request, response) {
	com.peldevan.powerband.PbManager.syncWeatherToBand(request, fun(value) {
		response(JSON.parse(value)!!);
	});
};
val setBandAlarm: (request: String, response: (arg0: Any) -> Unit) -> Unit = fun(request, response) {
	com.peldevan.powerband.PbManager.setBandAlarm(request, fun(value) {
		response(JSON.parse(value)!!);
	});
};
val setBandHeartRateSetting: (request: String, response: (arg0: Any) -> Unit) -> Unit = fun(request, response) {
	com.peldevan.powerband.PbManager.setBandHeartRateSetting(request, fun(value) {
		response(JSON.parse(value)!!);
	});
};
val findBand: (response: (arg0: Any) -> Unit) -> Unit = fun(response) {
	com.peldevan.powerband.PbManager.findBand(fun(value) {
		response(JSON.parse(value)!!);
	});
};
val startHealthExamine: (response: (arg0: Any) -> Unit) -> Unit = fun(response) {
	com.peldevan.powerband.PbManager.startHealthExamine(fun(value) {
		response(JSON.parse(value)!!);
	});
};
val setShakeCameraStatus: (enable: Boolean, response: (arg0: Any) -> Unit) -> Unit = fun(enable, response) {
	com.peldevan.powerband.PbManager.setShakeCameraStatus(enable, fun(value) {
		response(JSON.parse(value)!!);
	});
};
/**
 * Fire-and-forget: no reply is parsed, and nothing reaches the caller through this wrapper.
 */
val sendNotification: (request: String) -> Unit = fun(request) {
	com.peldevan.powerband.PbManager.sendNotification(request);
};
val clearCallStatus: () -> Unit = fun() {
	com.peldevan.powerband.PbManager.clearCallStatus();
};
/**
 * The reply is parsed like the other setters' replies. Nothing here asks for confirmation before
 * the call is forwarded.
 */
val resetBand: (response: (arg0: Any) -> Unit) -> Unit = fun(response) {
	com.peldevan.powerband.PbManager.resetBand(fun(value) {
		response(JSON.parse(value)!!);
	});
};
/**
 * com.peldevan.powerband.PbManager addNewWatchTheme 适配
 */
@Throws(IOException::class)
fun addNewWatchTheme (filePath: String, progress: (arg0: Int) -> Unit, response: (arg0: Any) -> Unit) {
	// progress is handed to PbManager untouched, so its Int values arrive unparsed while only the
	// final reply is JSON-parsed. @Throws declares IOException as a checked exception for Java
	// callers.
	com.peldevan.powerband.PbManager.addNewWatchTheme(filePath, progress, fun(value) {
		response(JSON.parse(value)!!);
	});
}

/**
 * com.peldevan.powerband.PbManager addWatchBackground 适配
 */
@Throws(IOException::class)
fun addWatchBackground (request: String, progress: (arg0: Int) -> Unit, response: (arg0: Any) -> Unit) {
	// Same progress and reply split as addNewWatchTheme, but the first argument is a request
	// string rather than a file path.
	com.peldevan.powerband.PbManager.addWatchBackground(request, progress, fun(value) {
		response(JSON.parse(value)!!);
	});
}

/**
 * com.peldevan.powerband.PbManager addSportDataListener 适配
 */
fun addSportDataListener (response: (arg0: Any) -> Unit) {
	// response runs once for each string PbManager delivers to this listener, and each string is
	// parsed separately. The same applies to the other add…Listener functions below.
	com.peldevan.powerband.PbManager.addSportDataListener(fun(value) {
		response(JSON.parse(value)!!);
	});
}

/**
 * com.peldevan.powerband.PbManager addSleepDataListener 适配
 */
fun addSleepDataListener (response: (arg0: Any) -> Unit) {
	com.peldevan.powerband.PbManager.addSleepDataListener(fun(value) {
		response(JSON.parse(value)!!);
	});
}

/**
 * com.peldevan.powerband.PbManager addShakeCameraOpenListener 适配
 */
fun addShakeCameraOpenListener (response: (arg0: Any) -> Unit) {
	com.peldevan.powerband.PbManager.addShakeCameraOpenListener(fun(value) {
		response(JSON.parse(value)!!);
	});
}

/**
 * com.peldevan.powerband.PbManager addShakeCameraListener 适配
 */
fun addShakeCameraListener (response: (arg0: Any) -> Unit) {
	com.peldevan.powerband.PbManager.addShakeCameraListener(fun(value) {
		response(JSON.parse(value)!!);
	});
}

/**
 * com.peldevan.powerband.PbManager addCallStatusListener 适配
 */
fun addCallStatusListener (response: (arg0: Any) -> Unit) {
	com.peldevan.powerband.PbManager.addCallStatusListener(fun(value) {
		response(JSON.parse(value)!!);
	});
}

/**
 * com.peldevan.powerband.PbManager addFindPhoneListener 适配
 */
fun addFindPhoneListener (response: (arg0: Any) -> Unit) {
	com.peldevan.powerband.PbManager.addFindPhoneListener(fun(value) {
		response(JSON.parse(value)!!);
	});
}

/**
 * com.peldevan.powerband.PbManager startOta 适配
 */
fun startOta (filePath: String, callback: (arg0: Int, arg1: Int, arg2: String) -> Unit) {
	// callback is passed straight through, so its two Ints and one String reach the caller
	// unparsed, in the order PbManager supplies them.
	com.peldevan.powerband.PbManager.startOta(filePath, callback);
}

/**
 * com.peldevan.powerband.PbManager addBleStatusListener 适配
 */
fun addBleStatusListener (response: (arg0: Any) -> Unit) {
	// The public name says add, but this delegates to PbManager's setUpBleStatusListener. Whether
	// a second call replaces or adds a listener is decided by that method.
	com.peldevan.powerband.PbManager.setUpBleStatusListener(fun(value) {
		response(JSON.parse(value)!!);
	});
}

/**
 * 小程序端调用initBandSdk
 * @param response initBandSdk 回调
 */
fun initBandSdkByJs (response: UTSCallback) {
	// Each ByJs function adapts a UTSCallback to the Kotlin function type its first-tier
	// counterpart expects. invoke receives the already-parsed object, so the script side gets
	// structured data rather than JSON text.
	initBandSdk(fun(res: Any) { response.invoke(res) });
}

/**
 * 小程序端调用scanBleDevive
 * @param timeOut scanBleDevive 参数
 * @param response scanBleDevive 回调
 */
fun scanBleDeviveByJs (timeOut: Int, response: UTSCallback) {
	// The timeOut Int from script is forwarded with no conversion or bounds check.
	scanBleDevive(timeOut, fun(res: Any) { response.invoke(res) });
}

/**
 * 小程序端调用disconnectDevice
 * @param response disconnectDevice 回调
 */
fun disconnectDeviceByJs (response: UTSCallback) {
	disconnectDevice(fun(res: Any) { response.invoke(res) });
}

/**
 * 小程序端调用connectDevice
 * @param mac connectDevice 参数
 * @param response connectDevice 回调
 */
fun connectDeviceByJs (mac: String, response: UTSCallback) {
	connectDevice(mac, fun(res: Any) { response.invoke(res) });
}

/**
 * 小程序端调用initOTA
 * @param response initOTA 回调
 */
fun initOTAByJs (response: UTSCallback) {
	initOTA(fun(res: Any) { response.invoke(res) });
}

/**
 * 小程序端调用deInitOTA
 * @param response deInitOTA 回调
 */
fun deInitOTAByJs (response: UTSCallback) {
	deInitOTA(fun(res: Any) { response.invoke(res) });
}

/**
 * 小程序端调用getBasicConfig
 * @param response getBasicConfig 回调
 */
fun getBasicConfigByJs (response: UTSCallback) {
	getBasicConfig(fun(res: Any) { response.invoke(res) });
}

/**
 * 小程序端调用getBandVersion
 * @param response getBandVersion 回调
 */
fun getBandVersionByJs (response: UTSCallback) {
	getBandVersion(fun(res: Any) { response.invoke(res) });
}

/**
 * 小程序端调用getSupportedFeatures
 * @param response getSupportedFeatures 回调
 */
fun getSupportedFeaturesByJs (response: UTSCallback) {
	getSupportedFeatures(fun(res: Any) { response.invoke(res) });
}

/**
 * 小程序端调用isJieLiWatch
 */
fun isJieLiWatchByJs (): Boolean {
	// Boolean queries skip UTSCallback and return the value directly to the script caller.
	return isJieLiWatch();
}

/**
 * 小程序端调用isDeviceConnected
 */
fun isDeviceConnectedByJs (): Boolean {
	return isDeviceConnected();
}

/**
 * 小程序端调用isSdkInitialized
 */
fun isSdkInitializedByJs (): Boolean {
	return isSdkInitialized();
}

/**
 * 小程序端调用getUserInfo
 * @param response getUserInfo 回调
 */
fun getUserInfoByJs (response: UTSCallback) {
	getUserInfo(fun(res: Any) { response.invoke(res) });
}

/**
 * 小程序端调用getSportData
 * @param dayOffset getSportData 参数
 */
fun getSportDataByJs (dayOffset: Int) {
	// No callback is involved. In this file, the only route that returns sport data to script code
	// is addSportDataListenerByJs.
	getSportData(dayOffset);
}

/**
 * 小程序端调用getSleepDetail
 * @param dayOffset getSleepDetail 参数
 */
fun getSleepDetailByJs (dayOffset: Int) {
	// As with getSportDataByJs, the only route in this file that returns sleep data to script is
	// addSleepDataListenerByJs.
	getSleepDetail(dayOffset);
}

/**
 * 小程序端调用getBatterySoc
 * @param response getBatterySoc 回调
 */
fun getBatterySocByJs (response: UTSCallback) {
	getBatterySoc(fun(res: Any) { response.invoke(res) });
}

/**
 * 小程序端调用setOSPlatform
 * @param type setOSPlatform 参数
 * @param response setOSPlatform 回调
 */
fun setOSPlatformByJs (type: Int, response: UTSCallback) {
	setOSPlatform(type, fun(res: Any) { response.invoke(res) });
}

/**
 * 小程序端调用setScreenSaver
 * @param interval setScreenSaver 参数
 * @param response setScreenSaver 回调
 */
fun setScreenSaverByJs (interval: Int, response: UTSCallback) {
	setScreenSaver(interval, fun(res: Any) { response.invoke(res) });
}

/**
 * 小程序端调用setGestureLightUp
 * @param enable setGestureLightUp 参数
 * @param response setGestureLightUp 回调
 */
fun setGestureLightUpByJs (enable: Boolean, response: UTSCallback) {
	setGestureLightUp(enable, fun(res: Any) { response.invoke(res) });
}

/**
 * 小程序端调用setAntiLost
 * @param enable setAntiLost 参数
 * @param response setAntiLost 回调
 */
fun setAntiLostByJs (enable: Boolean, response: UTSCallback) {
	setAntiLost(enable, fun(res: Any) { response.invoke(res) });
}

/**
 * 小程序端调用setUserInfo
 * @param userInfo setUserInfo 参数
 * @param response setUserInfo 回调
 */
fun setUserInfoByJs (userInfo: String, response: UTSCallback) {
	setUserInfo(userInfo, fun(res: Any) { response.invoke(res) });
}

/**
 * 小程序端调用syncTimeAndLanguage
 * @param request syncTimeAndLanguage 参数
 * @param response syncTimeAndLanguage 回调
 */
fun syncTimeAndLanguageByJs (request: String, response: UTSCallback) {
	syncTimeAndLanguage(request, fun(res: Any) { response.invoke(res) });
}

/**
 * 小程序端调用syncWeatherToBand
 * @param request syncWeatherToBand 参数
 * @param response syncWeatherToBand 回调
 */
fun syncWeatherToBandByJs (request: String, response: UTSCallback) {
	syncWeatherToBand(request, fun(res: Any) { response.invoke(res) });
}

/**
 * 小程序端调用setBandAlarm
 * @param request setBandAlarm 参数
 * @param response setBandAlarm 回调
 */
fun setBandAlarmByJs (request: String, response: UTSCallback) {
	setBandAlarm(request, fun(res: Any) { response.invoke(res) });
}

/**
 * 小程序端调用setBandHeartRateSetting
 * @param request setBandHeartRateSetting 参数
 * @param response setBandHeartRateSetting 回调
 */
fun setBandHeartRateSettingByJs (request: String, response: UTSCallback) {
	setBandHeartRateSetting(request, fun(res: Any) { response.invoke(res) });
}

/**
 * 小程序端调用findBand
 * @param response findBand 回调
 */
fun findBandByJs (response: UTSCallback) {
	findBand(fun(res: Any) { response.invoke(res) });
}

/**
 * 小程序端调用startHealthExamine
 * @param response startHealthExamine 回调
 */
fun startHealthExamineByJs (response: UTSCallback) {
	startHealthExamine(fun(res: Any) { response.invoke(res) });
}

/**
 * 小程序端调用setShakeCameraStatus
 * @param enable setShakeCameraStatus 参数
 * @param response setShakeCameraStatus 回调
 */
fun setShakeCameraStatusByJs (enable: Boolean, response: UTSCallback) {
	setShakeCameraStatus(enable, fun(res: Any) { response.invoke(res) });
}

/**
 * 小程序端调用sendNotification
 * @param request sendNotification 参数
 */
fun sendNotificationByJs (request: String) {
	sendNotification(request);
}

/**
 * 小程序端调用clearCallStatus
 */
fun clearCallStatusByJs () {
	clearCallStatus();
}

/**
 * 小程序端调用resetBand
 * @param response resetBand 回调
 */
fun resetBandByJs (response: UTSCallback) {
	resetBand(fun(res: Any) { response.invoke(res) });
}

/**
 * 小程序端调用addNewWatchTheme
 * @param filePath addNewWatchTheme 参数
 * @param progress addNewWatchTheme 参数
 * @param response addNewWatchTheme 回调
 */
@Throws(IOException::class)
fun addNewWatchThemeByJs (filePath: String, progress: UTSCallback, response: UTSCallback) {
	// Two callbacks are adapted separately. The progress lambda takes an Int and passes it on raw,
	// while response receives the parsed final reply. An IOException from addNewWatchTheme is not
	// caught here, so it propagates to the script caller.
	addNewWatchTheme(filePath, fun(res: Int) { progress.invoke(res) }, fun(res: Any) { response.invoke(res) });
}

/**
 * 小程序端调用addWatchBackground
 * @param request addWatchBackground 参数
 * @param progress addWatchBackground 参数
 * @param response addWatchBackground 回调
 */
@Throws(IOException::class)
fun addWatchBackgroundByJs (request: String, progress: UTSCallback, response: UTSCallback) {
	// Same split as addNewWatchThemeByJs. The IOException declared by addWatchBackground likewise
	// passes through uncaught.
	addWatchBackground(request, fun(res: Int) { progress.invoke(res) }, fun(res: Any) { response.invoke(res) });
}

/**
 * 小程序端调用addSportDataListener
 * @param response addSportDataListener 回调
 */
fun addSportDataListenerByJs (response: UTSCallback) {
	// The UTSCallback is kept inside the lambda given to the listener, so it is invoked each time
	// a sport result arrives rather than once.
	addSportDataListener(fun(res: Any) { response.invoke(res) });
}

/**
 * 小程序端调用addSleepDataListener
 * @param response addSleepDataListener 回调
 */
fun addSleepDataListenerByJs (response: UTSCallback) {
	addSleepDataListener(fun(res: Any) { response.invoke(res) });
}

/**
 * 小程序端调用addShakeCameraOpenListener
 * @param response addShakeCameraOpenListener 回调
 */
fun addShakeCameraOpenListenerByJs (response: UTSCallback) {
	addShakeCameraOpenListener(fun(res: Any) { response.invoke(res) });
}

/**
 * 小程序端调用addShakeCameraListener
 * @param response addShakeCameraListener 回调
 */
fun addShakeCameraListenerByJs (response: UTSCallback) {
	addShakeCameraListener(fun(res: Any) { response.invoke(res) });
}

/**
 * 小程序端调用addCallStatusListener
 * @param response addCallStatusListener 回调
 */
fun addCallStatusListenerByJs (response: UTSCallback) {
	addCallStatusListener(fun(res: Any) { response.invoke(res) });
}

/**
 * 小程序端调用addFindPhoneListener
 * @param response addFindPhoneListener 回调
 */
fun addFindPhoneListenerByJs (response: UTSCallback) {
	addFindPhoneListener(fun(res: Any) { response.invoke(res) });
}

/**
 * 小程序端调用startOta
 * @param filePath startOta 参数
 * @param callback startOta 参数
 */
fun startOtaByJs (filePath: String, callback: UTSCallback) {
	// The three OTA values are spread into invoke as separate arguments. The script callback
	// therefore receives them positionally, not as one object.
	startOta(filePath, fun(arg0: Int, arg1: Int, arg2: String) { callback.invoke(arg0, arg1, arg2) });
}

/**
 * 小程序端调用addBleStatusListener
 * @param response addBleStatusListener 回调
 */
fun addBleStatusListenerByJs (response: UTSCallback) {
	// Registration goes through addBleStatusListener and so through
	// PbManager.setUpBleStatusListener, and each status string is parsed before invoke.
	addBleStatusListener(fun(res: Any) { response.invoke(res) });
}
