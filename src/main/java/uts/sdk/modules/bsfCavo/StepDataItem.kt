/*
 * Describes one step sample: an offset, a mode, and the step count, active time, calories and
 * distance for it, all required numbers.
 */
package uts.sdk.modules.bsfCavo

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

// Step data item
open class StepDataItem: UTSObject {
	@JsonNotNull
	var offset: Number
	// The sample mode
	@JsonNotNull
	var mode: Number
	// step count
	@JsonNotNull
	var stepCount: Number
	// active time
	@JsonNotNull
	var activeTime: Number
	// calory
	@JsonNotNull
	var calory: Number
	// distance
	@JsonNotNull
	var distance: Number
	/**
	 * Values are assigned as given, with no range or unit checks.
	 */
	constructor(offset: Number, mode: Number, stepCount: Number, activeTime: Number, calory: Number, distance: Number) : super() {
		this.offset = offset
		this.mode = mode
		this.stepCount = stepCount
		this.activeTime = activeTime
		this.calory = calory
		this.distance = distance
	}
};
