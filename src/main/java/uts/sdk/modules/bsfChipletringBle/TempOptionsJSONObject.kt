/*
 * Holds the same three callbacks as untyped UTSCallback values on a UTSJSONObject; each stays null
 * until assigned.
 */
package uts.sdk.modules.bsfChipletringBle

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class TempOptionsJSONObject : UTSJSONObject {
    constructor(): super()

    var onError: UTSCallback? = null

    var onTesting: UTSCallback? = null

    var onResultData: UTSCallback? = null
}
