// Stand-in for the ring library (com.lm.sdk), which no registry serves: appends a line to a file in the
// app's internal storage, as the library keeps its command log.
package com.lm.sdk.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class ImageSaverUtil {
    public static void saveImageToInternalStorage(Context context, String text, String folder, String fileName, boolean append) {
        File dir = new File(context.getFilesDir(), folder);
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, fileName), append)) {
            writer.write(text + "\n");
        } catch (IOException e) {
            Logger.show("ImageSaverUtil", "cannot write " + fileName + ": " + e);
        }
    }
}
