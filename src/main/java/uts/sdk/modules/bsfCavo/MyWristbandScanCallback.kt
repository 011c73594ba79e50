/*
 * Forwards wristband scan events to the nullable callbacks held in ScanOptions. Each override runs
 * the base handler first, except the ScanRecord overload, which logs before it. Found devices are
 * reduced to a Device built from the name and address, and rssi is converted to UTSNumber. Any
 * callback that is not set is skipped.
 */
package uts.sdk.modules.bsfCavo

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanRecord
import com.renrilin.ukprotocollibary.WristbandScanCallback
import io.dcloud.uts.UTSNumber
import io.dcloud.uts.console

open class MyWristbandScanCallback(scanOptions: ScanOptions) : WristbandScanCallback() {

	/**
	 * Set once in init, but it is mutable; assigning another ScanOptions redirects every later
	 * event.
	 */
	open var scanOptions: ScanOptions? = null

	init {
		this.scanOptions = scanOptions
	}

	/**
	 * The raw advertisement bytes are not forwarded; only name, address and rssi reach the
	 * callback.
	 */
	override fun onWristbandDeviceFind(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray) {
		super.onWristbandDeviceFind(device, rssi, scanRecord)
		console.log(device)
		val myDevice: Device = Device(device.name, device.address)
		scanOptions?.onWristbandDeviceFind?.invoke(myDevice, UTSNumber.from(rssi))
	}

	/**
	 * This ScanRecord overload produces the same Device and rssi as the byte-array overload.
	 */
	override fun onWristbandDeviceFind(device: BluetoothDevice, rssi: Int, scanRecord: ScanRecord) {
		console.log(device.address)
		super.onWristbandDeviceFind(device, rssi, scanRecord)
		val myDevice: Device = Device(device.name, device.address)

		scanOptions?.onWristbandDeviceFind?.invoke(myDevice, UTSNumber.from(rssi))
	}

	override fun onLeScanEnable(enable: Boolean) {
		super.onLeScanEnable(enable)
		scanOptions?.onLeScanEnable?.invoke(enable)
	}

	override fun onWristbandLoginStateChange(connected: Boolean) {
		super.onWristbandLoginStateChange(connected)
		this.scanOptions?.onWristbandLoginStateChange?.invoke(connected)
	}

	override fun onStartLeScan() {
		super.onStartLeScan()
		scanOptions?.onStartLeScan?.invoke()
	}

	override fun onStopLeScan() {
		super.onStopLeScan()
		scanOptions?.onStopLeScan?.invoke()
	}

	override fun onCancelLeScan() {
		super.onCancelLeScan()
		scanOptions?.onCancelLeScan?.invoke()
	}


}
