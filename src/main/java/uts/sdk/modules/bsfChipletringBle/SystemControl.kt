package uts.sdk.modules.bsfChipletringBle

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * 戒指信息结构体
 */
open class SystemControl(
    firmwareVersion: String,
    hardwareVersion: String,
    battery: Number,
    chargingStatus: Number,
    collectionInterval: String,
    HID_CODE: String,
    HID_MODE: String,
    heartRate: Number,
    blood: Number,
    variability: Number,
    pressure: Number,
    temperature: Number,
    womenHealth: Number,
    vibration: Number,
    electrocardiogram: Number,
    microphone: Number,
    sport: Number,
    stepCounting: Number,
    keyTest: Number,

) : UTSObject() {
    /**
     //固件版本
     */
    @JsonNotNull
    open var firmwareVersion: String = firmwareVersion
    /**
     //硬件版本
     */
    @JsonNotNull
    open var hardwareVersion: String = hardwareVersion
    /**
     //电池电量
     */
    @JsonNotNull
    open var battery: Number = battery
    /**
     //充电状态
     */
    @JsonNotNull
    open var chargingStatus: Number = chargingStatus
    /**
     //采集间隔
     */
    @JsonNotNull
    open var collectionInterval: String = collectionInterval
    /**
     //HID Code
     */
    @JsonNotNull
    open var HID_CODE: String = HID_CODE
    /**
     //HID Mode
     */
    @JsonNotNull
    open var HID_MODE: String = HID_MODE
    /**
     //心率
     */
    @JsonNotNull
    open var heartRate: Number = heartRate
    /**
     //血氧
     */
    @JsonNotNull
    open var blood: Number = blood
    /**
     //变异性
     */
    @JsonNotNull
    open var variability: Number = variability
    /**
     //压力
     */
    @JsonNotNull
    open var pressure: Number = pressure
    /**
     //温度
     */
    @JsonNotNull
    open var temperature: Number = temperature
    /**
     //女性健康
     */
    @JsonNotNull
    open var womenHealth: Number = womenHealth
    /**
     //震动
     */
    @JsonNotNull
    open var vibration: Number = vibration
    /**
     //心电图
     */
    @JsonNotNull
    open var electrocardiogram: Number = electrocardiogram
    /**
     //麦克风
     */
    @JsonNotNull
    open var microphone: Number = microphone
    /**
     //运动
     */
    @JsonNotNull
    open var sport: Number = sport
    /**
     //计步
     */
    @JsonNotNull
    open var stepCounting: Number = stepCounting


    /**
     //按键测试
     */
    @JsonNotNull
    open var keyTest: Number = keyTest
}
