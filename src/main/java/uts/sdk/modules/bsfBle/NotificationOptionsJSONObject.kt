/*
 * JSON form of the notification options; each field is lateinit, so reading one before it is set
 * throws UninitializedPropertyAccessException.
 */
package uts.sdk.modules.bsfBle

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class NotificationOptionsJSONObject: UTSJSONObject() {
	// 配置服务 uuid
	lateinit open var serviceUUID: String;
	// 配置特征值 uuid
	lateinit open var characteristicUUID: String;
	lateinit open var callback: UTSCallback;
}
