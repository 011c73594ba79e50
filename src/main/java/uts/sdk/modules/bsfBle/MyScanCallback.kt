/*
 * Turns each BLE scan result into a Device holding the advertised name, which may be null, and the
 * address, then passes it to scanOptions.onDeviceScaned; scan failures are only logged.
 */
package uts.sdk.modules.bsfBle

import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import io.dcloud.uts.console

open class MyScanCallback (private val scanOptions: ScanOptions?) : ScanCallback() {
	// 调用时机：当发现任一外围设备时调用此函数
	override fun onScanResult(callbackType: Int, result: ScanResult) {
		val ret = Device(result.scanRecord?.deviceName, result.device.address)
		scanOptions?.onDeviceScaned?.invoke(ret)
	}

	// 调用时机：如果扫描程序无法启动，则会调用此函数
	override fun onScanFailed(errCode: Int) {
		console.log("get errCode:$errCode");
	}
}
