/*
 * Carries three optional callbacks that each take a Number; all default to null, so callers may
 * pass any subset.
 */
package uts.sdk.modules.bsfChipletringBle

import io.dcloud.uts.UTSObject

open class TempOptions (
    var onTesting: ((Number) -> Unit)? = null,
    var onResultData: ((Number) -> Unit)? = null,
    var onError: ((Number) -> Unit)? = null,
) : UTSObject()
