/*
 * Receives the native OTA version-check result and logs it. It then passes needUpdate and version
 * to the stored checkVersionResult lambda, doing nothing if that lambda is null.
 */
package uts.sdk.modules.bsfChipletringBle

import com.lm.sdk.inter.ICheckOtaVersion
import io.dcloud.uts.console

open class MyCheckOtaVersion : ICheckOtaVersion {
	private var checkOtaOptions: CheckOtaOptions? = null
	
	constructor(checkOtaOptions: CheckOtaOptions) {
		this.checkOtaOptions = checkOtaOptions
	}

	override fun checkVersionResult(needUpdate: Boolean, version: String) {
		console.log("checkVersionResult:" + needUpdate, version);
		this.checkOtaOptions?.checkVersionResult?.invoke(needUpdate, version);
	}
}
