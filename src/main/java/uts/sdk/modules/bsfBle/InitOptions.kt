/*
 * Typed callback bundle for initBle: the first three handlers may be null, while the read,
 * changed, write and error handlers must be supplied.
 */
package uts.sdk.modules.bsfBle

import io.dcloud.uts.UTSObject

open class InitOptions(
    var onBleStateChange: ((enable : Boolean) -> Unit)? = null,
    var onStateChange: ((address: String, state: Number) -> Unit)? = null,
    var onServicesDiscovered: (() -> Unit)? = null,
    var onCharacteristicRead: ((res : Any) -> Unit),
    var onCharacteristicChanged: ((result: Any) -> Unit),
    var onCharacteristicWrite: ((result: Any) -> Unit),
    var onError: ((error : Any) -> Unit)
) : UTSObject() {
}
