/*
 * JSON-object form of RequestPermissionOptions, keeping onPermit and onRefuse as nullable
 * UTSCallback values.
 */
package uts.sdk.modules.bsfChipletringBle

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class RequestPermissionOptionsJSONObject : UTSJSONObject() {
    open var onPermit: UTSCallback? = null
    open var onRefuse: UTSCallback? = null
}
