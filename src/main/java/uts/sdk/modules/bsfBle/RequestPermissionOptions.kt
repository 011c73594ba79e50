/*
 * Bundles two optional callbacks, for permit and for refuse, and both start as null.
 */
package uts.sdk.modules.bsfBle

import io.dcloud.uts.UTSObject

open class RequestPermissionOptions (
    open var onPermit: (() -> Unit)? = null,
    open var onRefuse: (() -> Unit)? = null
): UTSObject() {
}
