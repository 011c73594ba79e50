/*
 * Bridges SDK token callbacks to CreateTokenOptions, logging each event before forwarding.
 */
package uts.sdk.modules.bsfChipletringBle

import com.lm.sdk.inter.ICreateToken
import io.dcloud.uts.console

/**
 * 实现 ICreateToken 接口,将 token 结果转发给 CreateTokenOptions 中的回调
 */
internal open class MyCreateToken(createTokenOptions: CreateTokenOptions) : ICreateToken {
  /**
   * Nullable, so a missing options object or an unset lambda turns each callback into a logged
   * no-op.
   */
  private var createTokenOptions: CreateTokenOptions? = createTokenOptions

  /**
   * 获取token成功回调
   */
  override fun getTokenSuccess() {
    console.log("getTokenSuccess")
    createTokenOptions?.onSuccess?.invoke()
  }

  /**
   * 错误回调
   * @param error 错误信息
   */
  override fun error(error: String) {
    console.log("getTokenFailed: " + error)
    createTokenOptions?.onError?.invoke(error)
  }
}
