/*
 * Same shape as NotificationOptions: a service UUID, a characteristic UUID and a string callback,
 * all required by the constructor.
 */
package uts.sdk.modules.bsfBle

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class ReadOptions(
	
	// 配置服务 uuid
	@JsonNotNull
	open var serviceUUID: String,
	
	// 配置特征值 uuid
	@JsonNotNull
	open var characteristicUUID: String,
	open var callback: (data: String) -> Unit
): UTSObject() {
	
}
