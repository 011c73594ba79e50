// Stand-in for the wristband library (not served by any registry): date text for the tables' DATE column.
package com.renrilin.ukprotocollibary.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /** The local date and time of [millis] as text that sorts in time order, e.g. 2024-05-01 08:30:00. */
    public static String toTime2(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }
}
