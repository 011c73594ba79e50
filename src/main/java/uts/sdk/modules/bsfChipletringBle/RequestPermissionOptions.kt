package uts.sdk.modules.bsfChipletringBle

import io.dcloud.uts.UTSObject

/**
 * 请求权限参数
 */
open class RequestPermissionOptions (
  // 授权回调
  var onPermit: (() -> Unit)? = null,
  // 拒绝回调
  var onRefuse: (() -> Unit)? = null
) : UTSObject()
