/*
 * Script-side mirror of InitOptions: three callbacks default to null, while the four lateinit ones
 * throw if read while unset, which initBleByJs's wrappers do at event time.
 */
package uts.sdk.modules.bsfBle

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class InitOptionsJSONObject: UTSJSONObject() {
    public open var onBleStateChange: UTSCallback? = null
    public open var onStateChange: UTSCallback? = null
    public open var onServicesDiscovered: UTSCallback? = null
    public open lateinit var onCharacteristicRead: UTSCallback
    public open lateinit var onCharacteristicChanged: UTSCallback
    public open lateinit var onCharacteristicWrite: UTSCallback
    public open lateinit var onError: UTSCallback
}
