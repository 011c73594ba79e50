// Stand-in for the BLE library's GATT status codes (not served by any registry): Android's status numbers by name.
package com.band.smartband.core.ble

enum class GattStatus(val value: Int) {
    SUCCESS(0x00),
    WRITE_NOT_PERMITTED(0x03),
    INSUFFICIENT_AUTHENTICATION(0x05),
    REQUEST_NOT_SUPPORTED(0x06),
    INVALID_ATTRIBUTE_VALUE_LENGTH(0x0D),
    ERROR(0x85),
    FAILURE(0x101),
    UNKNOWN_STATUS_CODE(0xFFFF);

    companion object {
        fun fromValue(value: Int): GattStatus = entries.firstOrNull { it.value == value } ?: UNKNOWN_STATUS_CODE
    }
}
