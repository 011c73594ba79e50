/*
 * Lets JS callers run the inherited onCreate, which initializes the WristbandManager SDK.
 */
package uts.sdk.modules.bsfCavo

import android.app.Application

open class AppHookProxyByJs: AppHookProxy() {
	open fun onCreateByJs(application: Application) {
		onCreate(application)
	}
}
