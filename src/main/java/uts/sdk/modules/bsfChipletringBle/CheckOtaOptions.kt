package uts.sdk.modules.bsfChipletringBle

import io.dcloud.uts.UTSObject

open class CheckOtaOptions: UTSObject {
	// 检查是否升级结果回调
	var checkVersionResult: ((
		// 是否需要升级
		isUp: Boolean,
		// 升级路径
		path: String
	) -> Unit)? = null
	// 失败时的回调
	var onError: ((
		message: String
	) -> Unit)? = null
	/**
	 * Both callbacks default to null, so either may be omitted; an unset callback must be
	 * null-checked before it is invoked.
	 */
	constructor(
		/**
		 * 检查是否升级结果回调
		 * @param isUp 是否需要升级
		 * @param path 升级路径
		 */
		checkVersionResult: ((
			// 是否需要升级
			isUp: Boolean,
			// 升级路径
			path: String
		) -> Unit)? = null,
		/**
		 * 失败时的回调
		 */
		onError: ((
			message: String
		) -> Unit)? = null
	) : super() {
		this.checkVersionResult = checkVersionResult
		this.onError = onError
	}
};
