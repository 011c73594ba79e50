package uts.sdk.modules.bsfChipletringBle

import io.dcloud.uts.UTSObject

/**
 * 睡眠参数
 */
open class SleepOptions(
    // 成功回调
    var sleepDataSuccess: ((sleep: Sleep2th) -> Unit)? = null,
    // 失败回调
    var onError: ((error: String) -> Unit)? = null
): UTSObject()
