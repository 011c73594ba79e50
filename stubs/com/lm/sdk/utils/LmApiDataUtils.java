// Stand-in for the ring library (com.lm.sdk), which no registry serves: the exercise commands.
package com.lm.sdk.utils;

import com.lm.sdk.BaseLmAPi;
import com.lm.sdk.LmAPI;
import com.lm.sdk.mode.ExerciseConfig;

public class LmApiDataUtils {
    public static byte[] buildStartExerciseCommand(ExerciseConfig config) {
        return BaseLmAPi.convertToBytes(LmAPI.CMD_EXERCISE, new byte[]{0x01, (byte) config.type, (byte) config.duration, (byte) (config.duration >> 8)});
    }

    public static byte[] buildStopExerciseCommand() {
        return BaseLmAPi.convertToBytes(LmAPI.CMD_EXERCISE, new byte[]{0x02});
    }
}
