/*
 * Script-side connect options; reading address before it is set throws.
 */
package uts.sdk.modules.bsfBle

import io.dcloud.uts.UTSJSONObject

open class ConnectOptionsJSONObject: UTSJSONObject() {
    public open lateinit var address: String
}
