package com.peldevan.powerband.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import com.jieli.jl_rcsp.model.WatchConfigure.DialExpandInfo
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Prepares background images for the band and the watch.
 */
object BitmapUtil {

    /** Each pixel, row by row, as RGB565 in two bytes, low byte first. */
    fun bitmap2RGB565(bitmap: Bitmap): ByteArray {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val bytes = ByteArray(pixels.size * 2)
        pixels.forEachIndexed { i, p ->
            val rgb565 = (p shr 8 and 0xF800) or (p shr 5 and 0x07E0) or (p shr 3 and 0x001F)
            bytes[2 * i] = rgb565.toByte()
            bytes[2 * i + 1] = (rgb565 shr 8).toByte()
        }
        return bytes
    }

    /** The image scaled to cover the dial's background and cut to its size around the centre; null without one. */
    fun getCropBitmap(info: DialExpandInfo, bitmap: Bitmap?): Bitmap? {
        val source = bitmap ?: return null
        val scale = maxOf(info.width / source.width.toFloat(), info.height / source.height.toFloat())
        val result = Bitmap.createBitmap(info.width, info.height, Bitmap.Config.ARGB_8888)
        val matrix = Matrix()
        matrix.setScale(scale, scale)
        matrix.postTranslate((info.width - source.width * scale) / 2, (info.height - source.height * scale) / 2)
        Canvas(result).drawBitmap(source, matrix, null)
        return result
    }

    /** The cropped image on an opaque black dial background of the dial's size. */
    fun getFillBitmap(info: DialExpandInfo, bitmap: Bitmap?): Bitmap? {
        if (bitmap == null) return null
        val result = Bitmap.createBitmap(info.width, info.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawColor(Color.BLACK)
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        return result
    }

    /** Writes the bitmap as PNG, or as JPEG when the path ends in .jpg; false when it could not. */
    fun bitmapToFile(bitmap: Bitmap?, path: String, quality: Int): Boolean {
        if (bitmap == null) return false
        val format = if (path.endsWith(".jpg", true)) Bitmap.CompressFormat.JPEG else Bitmap.CompressFormat.PNG
        return try {
            FileOutputStream(File(path)).use { bitmap.compress(format, quality, it) }
        } catch (e: IOException) {
            false
        }
    }
}
