/*
 * Adapts the native BluetoothConnectCallback to a ReadRomoteRssiOptions holder. Each native event
 * is logged and then forwarded to the matching optional lambda, if one is set.
 */
package uts.sdk.modules.bsfChipletringBle

import com.lm.sdk.inter.BluetoothConnectCallback
import io.dcloud.uts.UTSNumber
import io.dcloud.uts.console

open class MyBluetoothConnectCallback : BluetoothConnectCallback {
	open var readRomoteRssiOptions: ReadRomoteRssiOptions? = null
	
	constructor(readRomoteRssiOptions: ReadRomoteRssiOptions) {
		this.readRomoteRssiOptions = readRomoteRssiOptions
	}

	override fun onConnectReceived(data: String, cmdData: ByteArray) {
		console.log("Connect: $data, $cmdData");
		// The lambda takes a string, so the bytes are passed as contentToString() text, for
		// example [1, -2].
		this.readRomoteRssiOptions?.onConnectReceived?.invoke(data, cmdData.contentToString());
	}

	override fun onGetRssi(rssi: Int) {
		console.log("RSSI: $rssi");
		this.readRomoteRssiOptions?.onGetRssi?.invoke(UTSNumber.from(rssi));
	}
}
