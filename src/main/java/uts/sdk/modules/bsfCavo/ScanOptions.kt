/*
 * Holds the callbacks MyWristbandScanCallback invokes for scan events. Every field defaults to
 * null, and a null field means that event is not forwarded.
 */
package uts.sdk.modules.bsfCavo

import io.dcloud.uts.UTSObject

open class ScanOptions constructor(
	
	open var onWristbandDeviceFind: ((device:Device, rssi:Number) -> Unit)? = null,

	open var onLeScanEnable: ((enable:Boolean) -> Unit)? = null,

	open var onWristbandLoginStateChange: ((connected:Boolean) -> Unit)? = null,

	open var onStartLeScan: (() -> Unit)? = null,

	open var onCancelLeScan: (() -> Unit)? = null,

	open var onStopLeScan: (() -> Unit)? = null,


	) : UTSObject()
