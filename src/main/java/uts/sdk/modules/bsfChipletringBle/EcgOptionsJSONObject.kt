/*
 * Holds UTSCallback slots for onResultData and onError on a UTSJSONObject, both null until set.
 */
package uts.sdk.modules.bsfChipletringBle

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class EcgOptionsJSONObject: UTSJSONObject() {
	var onResultData: UTSCallback? = null
	var onError: UTSCallback? = null
};
