// Stand-in for the watch library (com.jieli, not served): converts an image into the watch's bitmap file,
// a header (format, width and height, 2 bytes each, little-endian) and then each pixel, row by row, as RGB565
// (little-endian) in format 0, or RGB565 followed by its alpha in the formats 1 and 2.
package com.jieli.bmp_convert;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BmpConvert {
    public void bitmapConvert(int format, String inPath, String outPath, OnConvertListener listener) {
        listener.onStart(inPath);
        Bitmap bitmap = BitmapFactory.decodeFile(inPath);
        if (bitmap == null) {
            listener.onStop(false, "Not an image: " + inPath);
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(format);
        out.write(width);
        out.write(width >> 8);
        out.write(height);
        out.write(height >> 8);
        for (int p : pixels) {
            int rgb565 = (p >> 8 & 0xF800) | (p >> 5 & 0x07E0) | (p >> 3 & 0x001F);
            out.write(rgb565);
            out.write(rgb565 >> 8);
            if (format != 0) out.write(p >>> 24);
        }
        File file = new File(outPath);
        file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            out.writeTo(stream);
        } catch (IOException e) {
            listener.onStop(false, e.getMessage());
            return;
        }
        listener.onStop(true, outPath);
    }
}
