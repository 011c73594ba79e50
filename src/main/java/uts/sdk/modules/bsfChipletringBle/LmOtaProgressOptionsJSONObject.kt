/*
 * Same five OTA hooks as LmOtaProgressOptions, but held as untyped UTSCallback values that default
 * to null.
 */
package uts.sdk.modules.bsfChipletringBle

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class LmOtaProgressOptionsJSONObject: UTSJSONObject() {
	var onProgress: UTSCallback? = null;
    var onComplete: UTSCallback? = null;
    var onError: UTSCallback? = null;
    var onStart: UTSCallback? = null;
	var isLatestVersion: UTSCallback? = null;
}
