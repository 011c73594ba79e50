/*
 * Adds onCreateByJs, which simply forwards to the inherited onCreate to run the same setup.
 */
package uts.sdk.modules.bsfChipletringBle

import android.app.Application

open class AppHookProxyByJs: AppHookProxy {
    constructor() : super()
    open fun onCreateByJs(application: Application) {
        this.onCreate(application)
    }
}
