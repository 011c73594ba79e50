package com.renrilin.ukprotocollibary.model.enums;

/**
 * Declaration order fixes each ordinal(): LANGUAGE_SAMPLE_CHINESE is 0 and LANGUAGE_MONGOLIA is
 * 14, so adding languages only at the end keeps existing ordinals unchanged.
 */
public enum DeviceLanguage {
    LANGUAGE_SAMPLE_CHINESE,            //简体中文
    LANGUAGE_TRADITIONAL_CHINESE,       //繁体中文
    LANGUAGE_ENGLISH,                   //英语
    LANGUAGE_SPANISH,                   //西班牙文
    LANGUAGE_FRENCH,                    //法国文
    LANGUAGE_GERMAN,                     //德国文
    LANGUAGE_ITALIAN,                   //意大利文
    LANGUAGE_JAPANESE,                  //日文
    LANGUAGE_SWEDISH,                   //瑞典
    LANGUAGE_KOREAN,                    //韩文
    LANGUAGE_PORTUGUESE,                //葡萄牙
    LANGUAGE_RUSSIAN,                   //俄语
    LANGUAGE_TURKISH,                   //土耳其
    LANGUAGE_POLAND,                    //波兰
    LANGUAGE_MONGOLIA,                  //蒙古语
}
