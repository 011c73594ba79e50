package com.renrilin.ukprotocollibary.model.enums;

public enum DeviceDataType {
    STEP,
    SLEEP,
    HEART_RATE,
    BLOOD_PRESSURE,
    EXERCISE,
    BO,             //血氧
    HRV,            //心率变异
    GLU,            //血糖
    WEARING_TIME,   //佩戴时间
    URIC_ACID,      //尿酸
    BLOOD_FAT,      //血脂
    BLOOD_SUGAR_CYCLE,  //血糖周期,
    /**
     * UN_KNOW is declared last, so its ordinal is 12; a type added before it shifts that value.
     */
    UN_KNOW,
}
