/*
 * Holds the one-byte command codes used on the band's BLE link as compile-time constants. Other
 * code can match incoming bytes against them or place them in outgoing packets; the object holds
 * no state and no logic.
 */
package com.peldevan.powerband.core

/**
 * Each value is declared as Byte, and every literal here is at most 0x3D, so all of them fit in
 * Kotlin's signed Byte range without conversion.
 */
object BLEConstants {

    const val COMMAND_SPORT_DATA: Byte = 0x01

    const val COMMAND_LANGUAGE: Byte = 0x02

    const val COMMAND_ALARM: Byte = 0x03

    const val COMMAND_CAMERA_TO_BAND: Byte = 0x06

    const val COMMAND_ANTI_LOST: Byte = 0x07

    const val COMMAND_FACTORY_SET: Byte = 0x0B

    const val COMMAND_EXAMINE_REQ: Byte = 0x1D

    /**
     * The examine request and its response use different codes, 0x1D going out and 0x10 coming
     * back, so a reply is matched by this value and not by the request code.
     */
    const val COMMAND_EXAMINE_RESP: Byte = 0x10

    const val COMMAND_WEATHER: Byte = 0x1A

    const val COMMAND_BAND_CONFIG: Byte = 0x22

    const val COMMAND_SUPPORT_FUNC: Byte = 0x28

    const val COMMAND_SET_USER_INFO: Byte = 0x25

    const val COMMAND_CAMERA_OPEN: Byte = 0x33

    const val COMMAND_TIME_FORMAT: Byte = 0x34

    const val COMMAND_FIND_PHONE: Byte = 0x32

    const val COMMAND_HEADSET_MAC: Byte = 0x3C

    const val COMMAND_IS_INITIAL_CON: Byte = 0x3A

    const val COMMAND_SLEEP_DATA: Byte = 0x3B

    const val COMMAND_LIGHT_UP: Byte = 0x1E

    const val COMMAND_SCREEN_SAVER: Byte = 0x1F

    const val COMMAND_SCREEN_PARAM: Byte = 0x31

    const val COMMAND_WATCH_LIGHT_UP: Byte = 0x37

    const val COMMAND_SOFT_VER: Byte = 0x39

    const val COMMAND_BAND_VER: Byte = 0x39

    const val COMMAND_FIND_BAND: Byte = 0x08

    const val COMMAND_NOTIFY_FLAG: Byte = 0x09

    const val COMMAND_OS_PLATFORM: Byte = 0x0A

    const val COMMAND_HEART_RATE: Byte = 0x0F

    const val COMMAND_OFF_CALL: Byte = 0x12

    const val COMMAND_REJECT_CALL: Byte = 0x23

    const val COMMAND_MARKET_DATA: Byte = 0x2F

    const val COMMAND_MARKET_START: Byte = 0x30

    const val COMMAND_SCREEN_DATA: Byte = 0x2D

    const val COMMAND_SCREEN_START: Byte = 0x2E

    const val COMMAND_USER_INFO: Byte = 0x35

    const val COMMAND_IM: Byte = 0x38

    const val COMMAND_BATTERY_SOC: Byte = 0x3D

}
