/*
 * Parses each BLE advertisement from a named device into a Device and passes it to the optional
 * onLeScan handler. LogicalApi turns the scan record into BleDeviceInfo, and a null result drops
 * the device silently.
 */
package uts.sdk.modules.bsfChipletringBle

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice

import com.lm.sdk.LogicalApi
import com.lm.sdk.mode.BleDeviceInfo

import io.dcloud.uts.UTSNumber
import io.dcloud.uts.console

open class MyLeScanCallback(scanOptions: ScanOptions) : BluetoothAdapter.LeScanCallback {

	/**
	 * Kept as a var, so the handlers can be swapped after the callback is registered.
	 */
	var scanOptions = scanOptions;

	override fun onLeScan(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray) {
		// 跳过没有名称的设备
		if (device.name != null) {
			// Always false here, so the parse never takes the alternate device variant that this
			// flag selects.
			val isXuanao: Boolean = false
			val info: BleDeviceInfo? = LogicalApi.getBleDeviceInfoWhenBleScan(device, rssi, scanRecord, isXuanao)
			if (info != null) {
			
				console.log(info);
				// Null text fields become "未知". Numeric fields are wrapped with UTSNumber.from so
				// that UTS callers receive Number values.
				val deviceInfo = Device(
					device.name,
					UTSNumber.from(info.rssi),
					device.address,
					UTSNumber.from(info.battery),
					info.hidDevice ?: "未知",
					info.hardwareVersion ?: "未知",
					info.softwareVersion ?: "未知",
					UTSNumber.from(info.chargingIndicator),
					UTSNumber.from(info.bindingIndicatorBit),
					UTSNumber.from(info.communicationProtocolVersion)
				);

				// RSSI is sent both inside Device and as the second callback argument.
				// 调用 scanOptions.onLeScan 回调函数，并传递设备和RSSI值
				this.scanOptions.onLeScan?.invoke(deviceInfo, UTSNumber.from(info.rssi))
			}
		}
	}
}
