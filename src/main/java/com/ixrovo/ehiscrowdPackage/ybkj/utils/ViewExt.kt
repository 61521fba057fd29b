package com.ixrovo.ehiscrowdPackage.ybkj.utils

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.PictureFileUtils

/** Calls the block with the new text after each change. */
fun EditText.afterTextChanged(afterTextChanged: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(editable: Editable?) {
            afterTextChanged.invoke(editable.toString())
        }
    })
}

/** Closes the soft keyboard of the activity's focused view. */
fun hideSoftInputFromWindow(activity: Activity) {
    val view = activity.currentFocus ?: activity.window.decorView
    (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(view.windowToken, 0)
}

/** File path of a picked media: real path, then content uri, path, Android Q copy; "" if none. */
fun getActualPath(media: LocalMedia, context: Context): String {
    var path: String? = media.realPath
    if (StringUtils.isEmptyNull(path) && PictureMimeType.isContent(media.path)) {
        path = PictureFileUtils.getPath(context, android.net.Uri.parse(media.path))
    }
    if (StringUtils.isEmptyNull(path)) path = media.path
    if (StringUtils.isEmptyNull(path)) path = media.androidQToPath
    return if (StringUtils.isEmptyNull(path)) "" else path!!
}
