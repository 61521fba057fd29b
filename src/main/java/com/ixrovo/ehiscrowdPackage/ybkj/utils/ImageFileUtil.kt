/*
 * Writes a bitmap to a file path, then adds it to the device gallery, asks the media scanner to
 * index the file and reports success through a local broadcast. The singleton holds no state, and
 * the save runs synchronously on the calling thread.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object ImageFileUtil {
    /**
     * Writes at quality 100, replacing any file at path. Any exception broadcasts
     * "action_save_image_fail", skips the gallery steps and is rethrown to the caller.
     */
    fun saveBitmap2Local(bitmap: Bitmap, path: String, format: Bitmap.CompressFormat?, context: Context) {
        val file = File(path)
        // The result of delete is ignored. FileOutputStream without append truncates an existing
        // file anyway.
        if (file.exists()) {
            file.delete()
        }
        var fos: FileOutputStream? = null
        var isSuccess = false
        try {
            fos = FileOutputStream(file)
            // compress returns false instead of throwing, so this line routes that case into the
            // same catch as I/O errors.
            if (!bitmap.compress(format, 100, fos)) throw IOException("bitmap compress failed")
            fos.flush()
            isSuccess = true
        } catch (e: Exception) {
            e.printStackTrace()
            LocalBroadcast.sendLocalBroadcast(
                Intent("action_save_image_fail").putExtra(
                    "message_content",
                    "保存图片失败,请检查读写权限"
                )
            )
            throw e
        } finally {
            try {
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        // The catch rethrows, so execution gets here only after the write succeeded.
        if (isSuccess) {
            //把文件插入到系统图库
            MediaStore.Images.Media.insertImage(
                context.contentResolver, bitmap, file.name, null
            )
            //保存图片后发送广播通知更新数据库
            val uri = Uri.fromFile(file)
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
            // Sent last, so an exception from insertImage or sendBroadcast prevents the success
            // broadcast.
            LocalBroadcast.sendLocalBroadcast("action_save_image_success")
        }


    }
}
