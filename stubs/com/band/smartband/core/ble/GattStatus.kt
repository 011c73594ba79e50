// Stand-in for the BLE library's GATT status codes (not served by any registry): Android's status numbers by name.
package com.band.smartband.core.ble

enum class GattStatus(val value: Int) {
    UNKNOWN_STATUS_CODE(0xFFFF);

    companion object {
        fun fromValue(value: Int): GattStatus = entries.firstOrNull { it.value == value } ?: UNKNOWN_STATUS_CODE
    }
}
