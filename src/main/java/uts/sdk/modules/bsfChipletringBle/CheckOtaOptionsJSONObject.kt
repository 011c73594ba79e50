/*
 * Holds untyped UTSCallback forms of the checkVersionResult and onError callbacks, both null until
 * set.
 */
package uts.sdk.modules.bsfChipletringBle

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class CheckOtaOptionsJSONObject: UTSJSONObject() {
	var checkVersionResult: UTSCallback? = null
	var onError: UTSCallback? = null
};
