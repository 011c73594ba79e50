/*
 * Collects scanned devices keyed by MAC address and returns them as a list ordered strongest
 * signal first.
 */
package com.peldevan.powerband.core

import com.peldevan.powerband.models.DeviceItem

import java.util.Collections

class SimpleBluetoothLeDeviceStore {

    companion object {
        private val DEFAULT_COMPARATOR = DeviceRssiComparator()
    }

    private val mDeviceMap = HashMap<String, DeviceItem>()

    val deviceByMac: (String) -> DeviceItem? = { mac ->
        mDeviceMap[mac]
    }

    val size: Int
        get() = mDeviceMap.size

    /**
     * A second result with the same MAC replaces the first, so each device appears once with its
     * latest entry.
     */
    fun addDevice(result: DeviceItem) {
        mDeviceMap[result.mac] = result
    }

    fun clear() {
        mDeviceMap.clear()
    }

    fun getDeviceList(
    ): MutableList<DeviceItem> {
        return getSortedDeviceList()
    }

    private fun getSortedDeviceList() : MutableList<DeviceItem> {
        // Builds a new list on each call, so sorting never touches the map; for example, RSSI -40
        // comes before -70.
        val list = ArrayList(mDeviceMap.values)
        Collections.sort(list, DEFAULT_COMPARATOR)
        return list
    }

    // Sorts by descending signal strength
    private class DeviceRssiComparator : Comparator<DeviceItem> {
        override fun compare(arg0: DeviceItem, arg1: DeviceItem): Int {
            return arg1.rssi.compareTo(arg0.rssi)
        }
    }

}
