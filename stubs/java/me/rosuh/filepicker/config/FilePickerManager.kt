// Stand-in for AndroidFilePicker's FilePickerManager (me.rosuh.filepicker.config.FilePickerManager), which no
// registry serves. Only what the app calls: FilePickerManager.from(activity).forResult(code) and obtainData().
//
// Design: forResult(code) asks the system document picker (ACTION_GET_CONTENT, any type, several files allowed)
// through a headless platform Fragment added to the activity, with the given request code. The result comes
// back to that Fragment first: it turns the chosen URIs into file paths (file:// URIs give their path; other
// URIs are copied into <cacheDir>/filepicker/<display name>), keeps them for obtainData(), and then hands the
// same (requestCode, resultCode, data) on to the activity's own onActivityResult, where the app reads
// obtainData() as it did with the real picker. A cancelled pick leaves obtainData() empty.
// Under Robolectric the result is delivered with shadowOf(activity).receiveResult(<the started intent>,
// RESULT_OK, Intent().setData(uri)) (or a ClipData for several files).
package me.rosuh.filepicker.config

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File
import java.lang.ref.WeakReference

object FilePickerManager {
    private const val FRAGMENT_TAG = "me.rosuh.filepicker.result"
    private var host: WeakReference<Activity>? = null
    private var data: List<String> = emptyList()

    fun from(activity: Activity): FilePickerManager {
        host = WeakReference(activity)
        return this
    }

    fun forResult(requestCode: Int) {
        val activity = host?.get() ?: return
        data = emptyList()
        val fm = activity.fragmentManager
        val fragment = fm.findFragmentByTag(FRAGMENT_TAG) as? ResultFragment
            ?: ResultFragment().also { fm.beginTransaction().add(it, FRAGMENT_TAG).commitNow() }
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .setType("*/*")
            .addCategory(Intent.CATEGORY_OPENABLE)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        fragment.startActivityForResult(intent, requestCode)
    }

    fun obtainData(): List<String> = data

    private fun paths(context: Context, result: Intent): List<String> {
        val uris = ArrayList<Uri>()
        result.clipData?.let { clip -> for (i in 0 until clip.itemCount) clip.getItemAt(i).uri?.let { uris.add(it) } }
        if (uris.isEmpty()) result.data?.let { uris.add(it) }
        return uris.mapNotNull { toPath(context, it) }
    }

    private fun toPath(context: Context, uri: Uri): String? {
        if (uri.scheme == null || uri.scheme == "file") return uri.path
        var name: String? = null
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) name = it.getString(0)
        }
        val dir = File(context.cacheDir, "filepicker").apply { mkdirs() }
        val file = File(dir, name ?: uri.lastPathSegment ?: "file")
        val input = context.contentResolver.openInputStream(uri) ?: return null
        input.use { i -> file.outputStream().use { i.copyTo(it) } }
        return file.absolutePath
    }

    /** Receives the picker's result, keeps the paths and passes the result on to the activity. */
    class ResultFragment : android.app.Fragment() {
        override fun onActivityResult(requestCode: Int, resultCode: Int, result: Intent?) {
            val activity = activity ?: return
            data = if (resultCode == Activity.RESULT_OK && result != null) paths(activity, result) else emptyList()
            Activity::class.java.getDeclaredMethod("onActivityResult", Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Intent::class.java)
                .apply { isAccessible = true }
                .invoke(activity, requestCode, resultCode, result)
        }
    }
}
