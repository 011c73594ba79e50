/*
 * Carries one day's sleep record as year, month, day and a list of SleepDataItem entries, all
 * required non-null fields.
 */
package uts.sdk.modules.bsfCavo

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

// sleep data
open class SleepDataInfo: UTSObject {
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
	var items: UTSArray<SleepDataItem>
	/**
	 * itemCount is stored as given; nothing checks it against items.size.
	 */
	constructor(year: Number, month: Number, day: Number, itemCount: Number, items: UTSArray<SleepDataItem>) : super() {
		this.year = year
		this.month = month
		this.day = day
		this.itemCount = itemCount
		this.items = items
	}
};
