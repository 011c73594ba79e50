/*
 * Copies the female-health settings out of a JWFemaleHealthInfo when the packet is built, then
 * serializes them into a fixed 8-byte array. The fields are primitives copied by value, so later
 * changes to the source object do not show up in getPacket.
 */
package com.renrilin.ukprotocollibary.applicationlayer;

import com.renrilin.ukprotocollibary.v2.entity.JWFemaleHealthInfo;

public class ApplicationLayerFemaleHealthPacket {

    public boolean isOpen;//开关
    public int mode;
    public int periodTime;//周期时长
    public int menstrualPeriodTime;//经期时长
    public int year;//生理期时间
    public int month;
    public int day;

    public ApplicationLayerFemaleHealthPacket(JWFemaleHealthInfo jwFemaleHealthInfo){
        this.isOpen = jwFemaleHealthInfo.isOpen;
        this.mode = jwFemaleHealthInfo.mode;
        this.periodTime = jwFemaleHealthInfo.periodTime;
        this.menstrualPeriodTime = jwFemaleHealthInfo.menstrualPeriodTime;
        this.year = jwFemaleHealthInfo.year;
        this.month = jwFemaleHealthInfo.month;
        this.day = jwFemaleHealthInfo.day;
    }

    public byte[] getPacket(){
        byte[] packets = new byte[8];
        packets[0] = (byte)(isOpen?1:0);
        packets[1] = (byte)(mode&0xff);
        // Each single-byte field keeps only its low 8 bits, so a periodTime of 300 is sent as 44.
        packets[2] = (byte)(periodTime&0xff);
        packets[3] = (byte)(menstrualPeriodTime&0xff);
        // The year is the only two-byte field and goes high byte first, so 300 becomes 0x01, 0x2C.
        packets[4] = (byte)((year >> 8)&0xff);
        packets[5] = (byte)(year&0xff);
        packets[6] = (byte)(month&0xff);
        packets[7] = (byte)(day&0xff);
        return packets;
    }


}
