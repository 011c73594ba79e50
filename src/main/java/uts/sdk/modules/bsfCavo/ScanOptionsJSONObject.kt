/*
 * Holds six optional UTSCallback slots for scan and wristband events on a UTSJSONObject, each null
 * until assigned.
 */
package uts.sdk.modules.bsfCavo

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class ScanOptionsJSONObject: UTSJSONObject() {
	var onStartLeScan: UTSCallback? = null
	var onLeScanEnable: UTSCallback? = null
	var onCancelLeScan: UTSCallback? = null
	var onStopLeScan: UTSCallback? = null
	var onWristbandDeviceFind: UTSCallback? = null
	var onWristbandLoginStateChange: UTSCallback? = null
};
