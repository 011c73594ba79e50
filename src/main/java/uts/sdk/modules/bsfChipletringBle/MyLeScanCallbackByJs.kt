/*
 * Wraps a JS-style scan options object so onLeScan is called only when set. onLeScanByJs runs the
 * inherited parsing path.
 */
package uts.sdk.modules.bsfChipletringBle

import android.bluetooth.BluetoothDevice

class MyLeScanCallbackByJs(scanOptions: ScanOptionsJSONObject): MyLeScanCallback(ScanOptions(

	fun(device: Device, rssi: Number) {
		if (scanOptions.onLeScan != null) {
			scanOptions.onLeScan!!(device, rssi);
		}
	},
)){
	fun onLeScanByJs(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray) {
		this.onLeScan(device, rssi, scanRecord)
	}
}
