/*
 * Adapts JSON scan options for MyScanCallback by wrapping their onDeviceScaned in a ScanOptions;
 * with null options, results are dropped, and the ByJs methods reuse the overrides.
 */
package uts.sdk.modules.bsfBle

import android.bluetooth.le.ScanResult

open class MyScanCallbackByJs (scanOptions: ScanOptionsJSONObject?) : MyScanCallback(if(scanOptions != null) ScanOptions({ res ->
	scanOptions.onDeviceScaned?.invoke(res);
}, scanOptions.serviceUUIDs) else null) {
	public fun onScanResultByJs(callbackType: Int, result: ScanResult) {
		this.onScanResult(callbackType, result);
	}
	public fun onScanFailedByJs(errCode: Int) {
		this.onScanFailed(errCode);
	}
}
