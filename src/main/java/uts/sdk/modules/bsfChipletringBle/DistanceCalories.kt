/*
 * Pairs a required distance with a required kcal value, both assigned once through the constructor
 * without conversion.
 */
package uts.sdk.modules.bsfChipletringBle

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * 参数说明：
 * distance 距离
 * kcal 卡路里
 */
open class DistanceCalories: UTSObject {
	@JsonNotNull
	var distance: Number
	@JsonNotNull
	var kcal: Number
	constructor(distance: Number, kcal: Number) : super() {
		this.distance = distance
		this.kcal = kcal
	}
};
