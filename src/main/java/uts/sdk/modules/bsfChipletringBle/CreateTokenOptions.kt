/*
 * Bundles two optional callbacks for token creation: onSuccess takes no arguments and onError
 * takes a message string; both default to null.
 */
package uts.sdk.modules.bsfChipletringBle

import io.dcloud.uts.UTSObject

open class CreateTokenOptions: UTSObject {
	// 认证成功结果回调
	var onSuccess: (() -> Unit)? = null
	// 认证失败回调
	var onError: ((
		message: String
	) -> Unit)? = null
	constructor(
		/**
		 * 认证成功结果回调
		 */
		onSuccess: (() -> Unit)? = null,
		/**
		 * 认证失败回调
		 */
		onError: ((
			message: String
		) -> Unit)? = null
	) : super() {
		this.onSuccess = onSuccess
		this.onError = onError
	}
};
