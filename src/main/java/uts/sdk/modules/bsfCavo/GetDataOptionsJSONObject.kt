/*
 * The JSON-object form of the date request: all four fields are lateinit, so each must be set
 * before it is read.
 */
package uts.sdk.modules.bsfCavo

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class GetDataOptionsJSONObject : UTSJSONObject() {
	open lateinit var year: Number;
	open lateinit var month: Number;
	open lateinit var day: Number;
	open lateinit var callback: UTSCallback;
}
