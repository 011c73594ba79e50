package uts.sdk.modules.bsfChipletringBle

import io.dcloud.uts.UTSObject

/**
 * 读取远程信号强度选项
 */
open class ReadRomoteRssiOptions (
    /**
     * 连接收到的消息
     */
    var onConnectReceived: ((String, String) -> Unit)? = null,
    /**
     * 读取设备信号强度
     *
     * @param rssi 信号强度值
     */
    var onGetRssi: ((Number) -> Unit)?=null
) : UTSObject() {

}
