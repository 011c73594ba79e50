// Stand-in for the wristband library (not served by any registry): a stored sleep record, the mode that starts
// at a minute of the day.
package com.renrilin.ukprotocollibary.model.sleep;

public class SleepData {
    public int year;
    public int month;
    public int day;
    public int minutes;
    public int mode;
}
