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
		// ByteArray.toString() gives the array's identity string, not its bytes, so listeners
		// receive that text.
		this.readRomoteRssiOptions?.onConnectReceived?.invoke(data, cmdData.toString());
	}

	override fun onGetRssi(rssi: Int) {
		console.log("RSSI: $rssi");
		// Boxed as UTSNumber so the value reaches the UTS side.
		this.readRomoteRssiOptions?.onGetRssi?.invoke(UTSNumber.from(rssi));
	}
}
