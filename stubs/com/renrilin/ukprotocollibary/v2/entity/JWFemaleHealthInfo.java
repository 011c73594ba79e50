// Stand-in for the wristband library (not served by any registry): the female health settings.
package com.renrilin.ukprotocollibary.v2.entity;

public class JWFemaleHealthInfo {
    public boolean isOpen;
    public int mode;
    public int periodTime;
    public int menstrualPeriodTime;
    public int year;
    public int month;
    public int day;
}
