package com.peldevan.powerband.models

import android.bluetooth.BluetoothDevice

/**
 * 表示一个 BLE 设备的展示数据模型。
 * 将设备名称、MAC 地址、信号强度（RSSI）和原始蓝牙设备对象进行聚合。
 *
 * @property name 设备名称
 * @property mac BLE MAC 地址
 * @property rssi 接收信号强度（dBm）
 * @property bleDevice 原始 BluetoothDevice
 */
data class DeviceItem(
    val name: String,
    val mac: String,
    val rssi: Int,
    val bleDevice: BluetoothDevice
)
