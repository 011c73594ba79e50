// Stand-in for the wristband library (not served by any registry): a medication reminder read from the wristband.
package com.renrilin.ukprotocollibary.v2.entity;

public class JWMedicationReminderInfo {
    private int id;
    private long time;
    private int flags;

    public void setId(int id) {
        this.id = id;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
