package uts.sdk.modules.bsfChipletringBle

import io.dcloud.uts.UTSObject

/**
 * 扫描参数
 */
open class ScanOptions(
    // 扫描回调
    var onLeScan: ((device: Device, rssi: Number) -> Unit)? = null
): UTSObject()
