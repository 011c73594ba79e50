/*
 * Mirrors the five callbacks of HeartQ2Options as nullable UTSCallback fields on a JSON object,
 * without their typed lambda signatures.
 */
package uts.sdk.modules.bsfChipletringBle

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

class HeartQ2OptionsJSONObject : UTSJSONObject() {
  public var onProgress: UTSCallback? = null
  public var onResultData: UTSCallback? = null
  public var onWaveformData: UTSCallback? = null
  public var onError: UTSCallback? = null
  public var onSuccess: UTSCallback? = null
}
