/*
 * Holds two optional no-argument callbacks for a permission request result.
 */
package uts.sdk.modules.bsfCavo

import io.dcloud.uts.UTSObject

open class RequestPermissionOptions constructor(
	open var onPermit: (() -> Unit)? = null,
	open var onRefuse: (() -> Unit)? = null,
) : UTSObject()
