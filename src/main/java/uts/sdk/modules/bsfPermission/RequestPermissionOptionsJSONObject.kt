/*
 * Request options as a UTSJSONObject: permissions is lateinit and must be set before it is read,
 * both flags start false, and the four callbacks start null as UTSCallback values.
 */
package uts.sdk.modules.bsfPermission

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class RequestPermissionOptionsJSONObject : UTSJSONObject {
    constructor(): super()

    lateinit var permissions: UTSArray<String>

    var isCustom: Boolean = false

    var showModal: Boolean = false

    var onPermit: UTSCallback? = null

    var onRefuse: UTSCallback? = null

    var onError: UTSCallback? = null

    var onRefuseAndNotAsk: UTSCallback? = null
}
