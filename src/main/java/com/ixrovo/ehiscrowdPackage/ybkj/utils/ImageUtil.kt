package com.ixrovo.ehiscrowdPackage.ybkj.utils

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object ImageUtil {

    /** Writes the bitmap into file (PNG for a .png name, else JPEG); returns the file, or null when writing fails. */
    fun saveBitmap2Location(bitmap: Bitmap, file: File): File? = try {
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { if (!bitmap.compress(if (file.name.endsWith(".png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 90, it)) throw IOException("bitmap compress failed") }
        file
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
