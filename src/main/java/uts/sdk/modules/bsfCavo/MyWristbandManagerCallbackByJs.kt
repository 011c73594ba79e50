/*
 * Adapts a JS options object into the InitOptions that MyWristbandManagerCallback is built with.
 * Each of the ten nullable JS callbacks is wrapped in a lambda that calls it only when it is set.
 * An unset callback makes that event a no-op instead of a null dereference. The lambdas are passed
 * by position, so their order must follow the InitOptions constructor, or events reach the wrong
 * callback. Each ByJs method passes its argument unchanged to the inherited handler with the same
 * base name.
 */
package uts.sdk.modules.bsfCavo

import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerBeginPacket
import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerDeviceInfoPacket
import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerFunctionPacket
import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerSleepPacket
import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerStepPacket
import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerTodaySumSportPacket

// Forwards the wristband manager events to the JS callbacks held in initOptions
open class MyWristbandManagerCallbackByJs(initOptions: InitOptionsJSONObject) : MyWristbandManagerCallback( InitOptions(
		{ res -> initOptions.onConnectionStateChange?.invoke(res); },
		{ res -> initOptions.onConnectionSuccess?.invoke(res); },
		{ res -> initOptions.onError?.invoke(res); },
		{ res -> initOptions.onLoginStateChange?.invoke(res); },
		{ res -> initOptions.onDeviceInfo?.invoke(res); },
		{ res ->  initOptions.onDeviceFunction?.invoke(res); },
		{ res -> initOptions.onStepDataReceiveIndication?.invoke(res); },
		{ res -> initOptions.onSleepDataReceiveIndication?.invoke(res); },
		{ initOptions.onSyncDataBegin?.invoke(); },
		{ initOptions.onSyncDataEnd?.invoke(); },
	))
{

	// Entry point for callers that hold this subclass; each ByJs method can be overridden to
	// intercept one event before it is delegated.
	open fun onConnectionStateChangeByJs(status: Boolean) {
		onConnectionStateChange(status)
	}

	open fun onConnectionSuccessByJs(status: Boolean) {
		onConnectionSuccess(status)
	}

	open fun onLoginStateChangeByJs(state: Int) {
		onLoginStateChange(state)
	}

	open fun onErrorByJs(error: Int) {
		onError(error)
	}

	open fun onStepDataReceiveIndicationByJs(packet: ApplicationLayerStepPacket) {
		onStepDataReceiveIndication(packet)
	}

	open fun onSleepDataReceiveIndicationByJs(packet: ApplicationLayerSleepPacket) {
		onSleepDataReceiveIndication(packet)
	}

	open fun onDeviceFunctionByJs(applicationLayerFunctionPacket: ApplicationLayerFunctionPacket) {
		onDeviceFunction(applicationLayerFunctionPacket)
	}

	// A null packet is passed through as is, so the begin handler must accept null.
	open fun onSyncDataBeginByJs(packet: ApplicationLayerBeginPacket?) {
		onSyncDataBegin(packet)
	}

	// Like the begin event, a null summary packet is forwarded unchanged.
	open fun onSyncDataEndByJs(packet: ApplicationLayerTodaySumSportPacket?) {
		onSyncDataEnd(packet)
	}

	open fun onDeviceInfoByJs(packet: ApplicationLayerDeviceInfoPacket) {
		onDeviceInfo(packet)
	}
}
