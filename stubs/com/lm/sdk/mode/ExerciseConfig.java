// Stand-in for the ring library (com.lm.sdk), which no registry serves: an exercise to start on the ring.
package com.lm.sdk.mode;

public class ExerciseConfig {
    public int type;
    /** The planned length in minutes. */
    public int duration;
}
