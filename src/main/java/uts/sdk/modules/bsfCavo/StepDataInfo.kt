/*
 * Carries one day's step record as year, month, day and a list of StepDataItem entries, mirroring
 * SleepDataInfo field for field.
 */
package uts.sdk.modules.bsfCavo

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

// Step data
open class StepDataInfo: UTSObject {
	@JsonNotNull
	var year: Number
	@JsonNotNull
	var month: Number
	@JsonNotNull
	var day: Number
	// item count
	@JsonNotNull
	var itemCount: Number
	// item array
	@JsonNotNull
	var items: UTSArray<StepDataItem>
	/**
	 * itemCount is kept as passed and is never compared with items.size.
	 */
	constructor(year: Number, month: Number, day: Number, itemCount: Number, items: UTSArray<StepDataItem>) : super() {
		this.year = year
		this.month = month
		this.day = day
		this.itemCount = itemCount
		this.items = items
	}
};
