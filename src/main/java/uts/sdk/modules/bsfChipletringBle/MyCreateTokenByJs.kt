/*
 * Wraps JS callbacks in CreateTokenOptions so the inherited handlers reach them, and exposes ByJs
 * methods that let JS run those handlers directly.
 */
package uts.sdk.modules.bsfChipletringBle

/**
 * 继承 MyCreateToken 类,将 token 回调转发给 JS 端传入的回调
 */
internal open class MyCreateTokenByJs(createTokenOptions: CreateTokenOptionsJSONObject) : MyCreateToken(
    CreateTokenOptions(
        onSuccess = {
            createTokenOptions.onSuccess?.invoke()
        },
        onError = { error ->
            createTokenOptions.onError?.invoke(error)
        }
    )
) {
    open fun getTokenSuccessByJs() {
        getTokenSuccess()
    }

    open fun errorByJs(error: String) {
        // Resolves to the member error(String) of MyCreateToken, which takes precedence over the
        // standard library's throwing top-level error().
        error(error)
    }
}
