/*
 * Permission-check options as a UTSJSONObject, filled in field by field after its empty
 * constructor.
 */
package uts.sdk.modules.bsfPermission

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject

open class CheckPermissionOptionsJSONObject : UTSJSONObject {
    constructor(): super()

    /**
     * Being lateinit, reading it before assignment throws.
     */
    lateinit var permissions: UTSArray<String>

    var isCustom: Boolean = false
}
