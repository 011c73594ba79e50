/*
 * The JSON-object form of the permission callbacks: each is a nullable UTSCallback that starts as
 * null.
 */
package uts.sdk.modules.bsfBle

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class RequestPermissionOptionsJSONObject: UTSJSONObject() {
    open var onPermit: UTSCallback? = null;
    open var onRefuse: UTSCallback? = null;
}
