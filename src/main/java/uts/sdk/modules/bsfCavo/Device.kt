package uts.sdk.modules.bsfCavo

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

// A wristband found by a scan
open class Device: UTSObject {
	// Device Name
	var name: String? = null
	// Physical Address
	@JsonNotNull
	var address: String
	constructor(name: String?, address: String) : super() {
		this.name = name
		this.address = address
	}
};
