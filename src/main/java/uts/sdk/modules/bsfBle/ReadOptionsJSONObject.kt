/*
 * Carries a read request's service UUID, characteristic UUID and callback; each field is lateinit,
 * so reading it before it is set throws.
 */
package uts.sdk.modules.bsfBle

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class ReadOptionsJSONObject : UTSJSONObject() {
    open lateinit var serviceUUID: String;
    open lateinit var characteristicUUID: String;
    open lateinit var callback: UTSCallback;
}
