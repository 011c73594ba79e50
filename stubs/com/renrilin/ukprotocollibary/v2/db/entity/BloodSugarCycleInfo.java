// Stand-in for the wristband library (not served by any registry): a stored evaluation cycle.
package com.renrilin.ukprotocollibary.v2.db.entity;

public class BloodSugarCycleInfo {
    public long cycleStartTime;
    public String userID;
    public String deviceMac;
    public long valueTime;
    public long cycleEndTime;
    public int evaluationResult;
    public int dayStatusList;
}
