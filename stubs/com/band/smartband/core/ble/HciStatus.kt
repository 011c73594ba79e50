// Stand-in for the BLE library's HCI status codes (not served by any registry): the link's status numbers by name.
package com.band.smartband.core.ble

enum class HciStatus(val value: Int) {
    UNKNOWN_STATUS_CODE(0xFFFF);

    companion object {
        fun fromValue(value: Int): HciStatus = entries.firstOrNull { it.value == value } ?: UNKNOWN_STATUS_CODE
    }
}
