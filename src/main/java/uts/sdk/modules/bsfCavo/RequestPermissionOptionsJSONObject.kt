/*
 * Holds the same two callbacks as RequestPermissionOptions, typed as nullable UTSCallback values.
 */
package uts.sdk.modules.bsfCavo

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class RequestPermissionOptionsJSONObject : UTSJSONObject() {
	open var onPermit: UTSCallback? = null
	open var onRefuse: UTSCallback? = null
}
