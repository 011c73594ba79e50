// Stand-in for the wristband library (not served by any registry): a stored step record of one quarter hour.
package com.renrilin.ukprotocollibary.model.sport;

public class SportData {
    public int year;
    public int month;
    public int day;
    public int offset;
    public int mode;
    public int stepCount;
    public int activeTime;
    public int calory;
    public int distance;
}
