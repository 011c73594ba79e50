package com.peldevan.powerband.util

import android.graphics.Bitmap
import android.graphics.Color
import com.jieli.jl_rcsp.model.WatchConfigure.DialExpandInfo
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.ceil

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
        val width = maxOf(info.width, ceil(source.width * scale).toInt())
        val height = maxOf(info.height, ceil(source.height * scale).toInt())
        val scaled = Bitmap.createScaledBitmap(source, width, height, true)
        return Bitmap.createBitmap(scaled, (width - info.width) / 2, (height - info.height) / 2, info.width, info.height)
    }

    /** The cropped image laid on an opaque black background: its transparent parts turn black. */
    fun getFillBitmap(info: DialExpandInfo, bitmap: Bitmap?): Bitmap? {
        if (bitmap == null) return null
        val pixels = IntArray(info.width * info.height)
        bitmap.getPixels(pixels, 0, info.width, 0, 0, info.width, info.height)
        for (i in pixels.indices) {
            val alpha = pixels[i] ushr 24
            val red = (pixels[i] shr 16 and 0xFF) * alpha / 255
            val green = (pixels[i] shr 8 and 0xFF) * alpha / 255
            val blue = (pixels[i] and 0xFF) * alpha / 255
            pixels[i] = Color.rgb(red, green, blue)
        }
        return Bitmap.createBitmap(pixels, info.width, info.height, Bitmap.Config.ARGB_8888)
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
