/*
 * Pairs a minutes value with a mode number for one sleep entry; both are required and set by the
 * constructor.
 */
package uts.sdk.modules.bsfCavo

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

// sleep data item
open class SleepDataItem: UTSObject {
	@JsonNotNull
	var minutes: Number
	// The sample mode
	@JsonNotNull
	var mode: Number
	constructor(minutes: Number, mode: Number) : super() {
		this.minutes = minutes
		this.mode = mode
	}
};
