/*
 * Groups permission strings and two flags with four optional callbacks for a permission request.
 * The list and both flags are JsonNotNull; isCustom and showModal default to false, and every
 * callback defaults to null, so callers may omit any of them. Only onError receives a value, a
 * String; the other three take no arguments.
 */
package uts.sdk.modules.bsfPermission

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class RequestPermissionOptions(
    permissions: UTSArray<String>,
    isCustom: Boolean = false,
    showModal: Boolean = false,
    onPermit: (() -> Unit)? = null,
    onRefuse: (() -> Unit)? = null,
    onError: ((String) -> Unit)? = null,
    onRefuseAndNotAsk: (() -> Unit)? = null,
) : UTSObject() {
    @JsonNotNull
    open var permissions: UTSArray<String> = permissions
     
    @JsonNotNull
    open var isCustom: Boolean = isCustom
     
    @JsonNotNull
    open var showModal: Boolean = showModal
     
    open var onPermit: (() -> Unit)? = onPermit
     
    open var onRefuse: (() -> Unit)? = onRefuse
     
    open var onError: ((String) -> Unit)? = onError
     
    open var onRefuseAndNotAsk: (() -> Unit)? = onRefuseAndNotAsk
}
