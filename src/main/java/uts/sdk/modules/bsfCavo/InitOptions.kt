/*
 * Groups the event callbacks: connection state and connection success, error numbers, login state,
 * device info and device functions, step and sleep data, and the begin and end of a sync. Every
 * callback is nullable and defaults to null, so a caller sets only the ones it needs.
 */
package uts.sdk.modules.bsfCavo

import io.dcloud.uts.UTSObject

open class InitOptions (
    open var onConnectionStateChange: ((isConnect: Boolean) -> Unit)? = null,
    open var onConnectionSuccess: ((isSuccess: Boolean) -> Unit)? = null,
    open var onError: ((error: Number) -> Unit)? = null,
    open var onLoginStateChange: ((state: Number) -> Unit)? = null,
    open var onDeviceInfo: ((deviceInfo: DeviceInfo) -> Unit)? = null,
    open var onDeviceFunction: ((data: Any) -> Unit)? = null,
    open var onStepDataReceiveIndication: ((data: StepDataInfo) -> Unit)? = null,
    open var onSleepDataReceiveIndication: ((data: SleepDataInfo) -> Unit)? = null,
    open var onSyncDataBegin: (() -> Unit)? = null,
    open var onSyncDataEnd: (() -> Unit)? = null
): UTSObject() {}
