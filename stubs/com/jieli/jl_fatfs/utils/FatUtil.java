// Stand-in for the watch library (com.jieli, not served): paths in the watch's FAT file system.
package com.jieli.jl_fatfs.utils;

import java.io.File;
import java.util.Locale;

public final class FatUtil {
    private FatUtil() {
    }

    /** The watch keeps a local file in its root under the file's name, in capitals: "/WATCH6". */
    public static String getFatFilePath(String localPath) {
        return "/" + new File(localPath).getName().toUpperCase(Locale.ROOT);
    }
}
