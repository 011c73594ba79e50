/*
 * Bundles optional ECG callbacks: onResultData receives the result as Any, and onError receives a
 * Number rather than a message string; both default to null.
 */
package uts.sdk.modules.bsfChipletringBle

import io.dcloud.uts.UTSObject

open class EcgOptions: UTSObject {
	// 获取ecg数据
	var onResultData: ((
		// 成功时
		response: Any
	) -> Unit)? = null
	// 失败时
	var onError: ((
		response: Number
	) -> Unit)? = null
	constructor(
		/**
		 * 获取ecg数据
		 * @param response 成功时
		 */
		onResultData: ((
			// 成功时
			response: Any
		) -> Unit)? = null,
		/**
		 * 失败时
		 */
		onError: ((
			response: Number
		) -> Unit)? = null
	) : super() {
		this.onResultData = onResultData
		this.onError = onError
	}
};
