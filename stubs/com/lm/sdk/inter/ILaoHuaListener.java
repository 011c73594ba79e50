// Stand-in for the ring library (com.lm.sdk), which no registry serves: the ring's aging-mode state.
package com.lm.sdk.inter;

public interface ILaoHuaListener {
    void laoHuaResult(int laoHuaVersion, long lastUploadSuccessDataLocation, long totalDataRecord, byte singleChip, int eepromDataAddress, long functionMask);
}
