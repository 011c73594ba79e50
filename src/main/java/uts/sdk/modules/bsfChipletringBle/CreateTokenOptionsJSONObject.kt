/*
 * Holds UTSCallback slots for onSuccess and onError on a UTSJSONObject, both null until assigned.
 */
package uts.sdk.modules.bsfChipletringBle

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class CreateTokenOptionsJSONObject: UTSJSONObject() {
	var onSuccess: UTSCallback? = null
	var onError: UTSCallback? = null
};
