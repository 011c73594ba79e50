/*
 * Typed OTA progress hooks: each lambda is nullable and defaults to null, so a caller can supply
 * only the stages it handles.
 */
package uts.sdk.modules.bsfChipletringBle

import io.dcloud.uts.UTSObject

open class LmOtaProgressOptions(
    open var onProgress: ((progress: Number) -> Unit)? = null,
    open var onComplete: (() -> Unit)? = null,
    open var onError: ((status: String) -> Unit)? = null,
    open var onStart: (() -> Unit)? = null,
    open var isLatestVersion: (() -> Unit)? = null
): UTSObject() {}
