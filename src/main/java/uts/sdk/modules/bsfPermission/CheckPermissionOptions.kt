/*
 * Bundles a list of permission strings with an isCustom flag; both are marked JsonNotNull, and
 * isCustom defaults to false when omitted.
 */
package uts.sdk.modules.bsfPermission

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class CheckPermissionOptions(
    permissions: UTSArray<String>,
    isCustom: Boolean = false
) : UTSObject() {
    @JsonNotNull
    open var permissions: UTSArray<String> = permissions
     
    @JsonNotNull
    open var isCustom: Boolean = isCustom
}
