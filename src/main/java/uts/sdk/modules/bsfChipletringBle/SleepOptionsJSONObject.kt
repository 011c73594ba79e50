/*
 * JSON-object form of SleepOptions, holding sleepDataSuccess and onError as nullable UTSCallback
 * values.
 */
package uts.sdk.modules.bsfChipletringBle

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class SleepOptionsJSONObject : UTSJSONObject() {
    open var sleepDataSuccess: UTSCallback? = null
    open var onError: UTSCallback? = null
}
