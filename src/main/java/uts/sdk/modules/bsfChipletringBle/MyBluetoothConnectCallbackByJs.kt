/*
 * Wraps JS-side UTSCallback handlers in lambdas and hands them to the parent. The parent's logging
 * and forwarding path is then reused, and the ...ByJs methods simply delegate to it.
 */
package uts.sdk.modules.bsfChipletringBle

open class MyBluetoothConnectCallbackByJs : MyBluetoothConnectCallback {
	
	// Forwards the native callbacks to the JS-side callbacks
	constructor(readRomoteRssiOptions: ReadRomoteRssiOptionsJSONObject) : super(ReadRomoteRssiOptions(
		onConnectReceived = { data, cmdData ->
			readRomoteRssiOptions.onConnectReceived?.invoke(data, cmdData)
		},
		onGetRssi = {rssi ->
			readRomoteRssiOptions.onGetRssi?.invoke(rssi)
		}
	)) {
	}

	open fun onConnectReceivedByJs(data: String, cmdData: ByteArray) {
		this.onConnectReceived(data, cmdData)
	}

	open fun onGetRssiByJs(rssi: Int) {
		this.onGetRssi(rssi)
	}
}
