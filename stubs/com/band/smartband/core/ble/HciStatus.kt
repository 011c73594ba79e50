// Stand-in for the BLE library's HCI status codes (not served by any registry): the link's status numbers by name.
package com.band.smartband.core.ble

enum class HciStatus(val value: Int) {
    SUCCESS(0x00),
    CONNECTION_TIMEOUT(0x08),
    REMOTE_USER_TERMINATED_CONNECTION(0x13),
    CONNECTION_TERMINATED_BY_LOCAL_HOST(0x16),
    ERROR(0x85),
    UNKNOWN_STATUS_CODE(0xFFFF);

    companion object {
        fun fromValue(value: Int): HciStatus = entries.firstOrNull { it.value == value } ?: UNKNOWN_STATUS_CODE
    }
}
