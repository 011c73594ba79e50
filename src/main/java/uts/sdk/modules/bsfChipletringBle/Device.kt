/*
 * Describes one BLE device: only rssi and address are required, while name, battery, versions and
 * the indicator and protocol fields are optional and default to null.
 */
package uts.sdk.modules.bsfChipletringBle

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class Device: UTSObject {
	// Device Name
	var name: String? = null
	// RSSI (Received Signal Strength Indication)
	@JsonNotNull
	var rssi: Number
	// Physical Address
	@JsonNotNull
	var address: String
	// battery
	var battery: Number? = null
	var hidDevice: String? = null
	/**
	 * Hardware and software versions are held as strings, while the indicator and protocol fields
	 * below are numbers.
	 */
	var hardwareVersion: String? = null
	var softwareVersion: String? = null
	// Charging signal
	var chargingIndicator: Number? = null
	var bindingIndicatorBit: Number? = null
	var communicationProtocolVersion: Number? = null
	var systemBind: Boolean? = null
	/**
	 * rssi has no default yet follows the defaulted name, so positional calls must also pass name;
	 * named arguments avoid this.
	 */
	constructor(name: String? = null, rssi: Number, address: String, battery: Number? = null, hidDevice: String? = null, hardwareVersion: String? = null, softwareVersion: String? = null, chargingIndicator: Number? = null, bindingIndicatorBit: Number? = null, communicationProtocolVersion: Number? = null, systemBind: Boolean? = null) : super() {
		this.name = name
		this.rssi = rssi
		this.address = address
		this.battery = battery
		this.hidDevice = hidDevice
		this.hardwareVersion = hardwareVersion
		this.softwareVersion = softwareVersion
		this.chargingIndicator = chargingIndicator
		this.bindingIndicatorBit = bindingIndicatorBit
		this.communicationProtocolVersion = communicationProtocolVersion
		this.systemBind = systemBind
	}
};
