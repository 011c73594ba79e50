/*
 * Wraps the platform's bond-state integers in an enum.
 */
package com.peldevan.powerband.core

import android.bluetooth.BluetoothDevice

enum class BondState(val value: Int) {
    NONE(BluetoothDevice.BOND_NONE),           // 未绑定
    BONDING(BluetoothDevice.BOND_BONDING),     // 绑定中
    BONDED(BluetoothDevice.BOND_BONDED);       // 已绑定

    companion object {
        /**
         * An unknown value falls back to NONE instead of failing.
         */
        fun fromValue(value: Int): BondState {
            return values().firstOrNull { it.value == value } ?: NONE
        }
    }
}
