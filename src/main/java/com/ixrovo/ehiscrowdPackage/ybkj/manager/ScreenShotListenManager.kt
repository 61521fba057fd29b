/*
 * Detects screenshots by watching the internal and external MediaStore image URIs and checking the
 * newest image's file path after each change. startListen clears the reported-path cache and
 * registers one shared observer on both URIs. The observer runs on the main-thread handler and
 * passes the changed URI to handleMediaContentChange, which reads the DATA path of the most
 * recently added row and hands it to handleMediaRowData. A path reaches the listener only if its
 * directory and its file name both contain "screenshot" and it is not already cached. Call
 * setListener before changes arrive, since nothing is reported without a listener; stopListen
 * unregisters the observer and clears the cache.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.manager

import android.content.Context
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log

import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication

//截屏监听
object ScreenShotListenManager {

    /**
     * 读取媒体数据库时需要读取的列
     */
    private val MEDIA_PROJECTIONS = arrayOf(
        MediaStore.Images.ImageColumns.DATA,
        MediaStore.Images.ImageColumns.DATE_TAKEN

    )

    /**
     * 截屏依据中的文件名判断关键字
     */
    private val KEYWORDS_FILE_NAME =
        arrayOf("screenshot")


    /**
     * 截屏依据中的路径判断关键字
     */
    private val KEYWORDS_FILE_PATH =
        arrayOf("screenshot")

    private const val TAG = "ScreenShotListenManager"

    // 记录已回调过的图片路径
    private val sHasCallbackPaths = mutableListOf<String>()

    // 主线程Handler
    private val mUiHandler: Handler = Handler(Looper.getMainLooper())


    // 开始监听的时间
    private var mStartListenTime: Long = 0

    // 媒体内容观察者
    private var mMediaObserver: MediaContentObserver = MediaContentObserver(mUiHandler)

    // 截屏监听器
    private var mListener: OnScreenShotListener? = null


    /**
     * 启动截屏监听（内部及外部存储器）
     **/
    fun startListen(context: Context) {
        // startListen and stopListen throw IllegalStateException when called off the main thread,
        // before any state is touched.
        assertInMainThread()

        // Clearing the cache lets an image that was reported in an earlier session be reported
        // again.
        sHasCallbackPaths.clear()

        // 记录开始监听的时间戳
        mStartListenTime = System.currentTimeMillis()

        // 添加内容观察者
        context.contentResolver?.registerContentObserver(
            MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, mMediaObserver
        )

        // 添加内容观察者
        context.contentResolver?.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mMediaObserver
        )

    }

    /**
     * 停止截屏监听
     **/
    fun stopListen(context: Context) {
        assertInMainThread()

        sHasCallbackPaths.clear()

        // 删除内容观察者
        try {
            // Any exception from unregistering is printed and not rethrown, so the reset below
            // still runs.
            context.contentResolver?.unregisterContentObserver(mMediaObserver)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        mStartListenTime = 0
    }


    /**
     * 处理媒体数据库的内容改变
     */
    private fun handleMediaContentChange(contentUri: Uri) {
        Log.e(TAG, "媒体数据库的内容改变")
        var cursor: Cursor? = null
        // Only images taken within five seconds before this change are selected; a change at
        // 10,000,000 ms queries DATE_TAKEN > 9,995,000, newest DATE_ADDED first.
        val startListenTime = System.currentTimeMillis()
        try {
            // 数据改变时查询数据库中最后加入的一条数据
            cursor =
                AppApplication.getContext().contentResolver.query(
                    contentUri,
                    MEDIA_PROJECTIONS,
                    MediaStore.Images.ImageColumns.DATE_TAKEN + " > " + (startListenTime - 5000),
                    null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " desc"
                )

            // A null cursor or an empty result means no recent image, so nothing is reported.
            if (cursor == null) {
                Log.e(TAG, "非截图操作")
                return
            }

            if (!cursor.moveToFirst()) {
                Log.e(TAG, "非截图操作")
                return
            }
            // 获取各列的索引
            val dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)

            // Only the first, most recently added row is examined; other recent images in the same
            // change are ignored.
            val data = cursor.getString(dataIndex)

            handleMediaRowData(
                data
            )

        } catch (e: Exception) {
            // Query errors are printed and swallowed; the finally block closes the cursor on every
            // path, including the early returns.
            e.printStackTrace()

        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
    }

    private fun handleMediaRowData(data: String) {

        // The listener is tested before checkCallback, so while no listener is set the path is not
        // added to the cache.
        if (checkScreenShot(data) && mListener != null && !checkCallback(data)) {
            mListener?.onShot(data)
        }
    }

    /**
     * 判断是否是截屏
     */
    private fun checkScreenShot(data: String): Boolean {

        if (TextUtils.isEmpty(data)) {
            return false
        }

        val lowerPath = data.toLowerCase()

        // Example: "/sdcard/Pictures/Screenshots/Screenshot_1.png" gives fileName
        // "screenshot_1.png" and lastPath "/sdcard/pictures/screenshots/", so both conditions
        // hold; a path without "/" leaves lastPath empty and fails.
        val fileName = lowerPath.split("/").last()
        val lastPath = lowerPath.subSequence(0, lowerPath.length - fileName.length)


        val pathCondition =
            KEYWORDS_FILE_PATH.any {
                lastPath.contains(it)  //路径包含截屏关键词
            }


        val nameCondition =
            KEYWORDS_FILE_NAME.any {
                fileName.contains(it)  //名称包含截屏关键词
            }
        return pathCondition && nameCondition
    }


    /**
     * 判断该图片是否已检测过
     */
    private fun checkCallback(imagePath: String): Boolean {
        // Returns true for an already reported path; otherwise records it. At 20 entries the five
        // oldest are dropped first, so the list holds at most 20, going 20 to 15 to 16.
        if (sHasCallbackPaths.contains(imagePath)) {
            return true
        }
        // 大概缓存15~20条记录便可
        if (sHasCallbackPaths.size >= 20) {
            for (i in 0..4) {
                sHasCallbackPaths.removeAt(0)
            }

        }
        sHasCallbackPaths.add(imagePath)
        return false
    }

    /**
     * 设置截屏监听器
     */
    fun setListener(listener: OnScreenShotListener) {
        mListener = listener
    }

    /**
     * 内容观察者
     */
    private class MediaContentObserver(handler: Handler) : ContentObserver(handler) {
        private val sHasUris = mutableListOf<String>()
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)
            val uriString = uri.toString()
            if (sHasUris.contains(uriString)) {
                sHasUris.remove(uriString)
            }
            // Past 20 entries the five oldest are dropped. A repeated URI is moved to the end and
            // handled again, and this list is never cleared by startListen.
            if (sHasUris.size > 20) {
                for (i in 0..4) {
                    sHasUris.removeAt(0)
                }
            }
            sHasUris.add(uriString)
            handleMediaContentChange(uri!!)
        }
    }

    /**
     * 截屏监听器
     */
    interface OnScreenShotListener {
        /**
         * Receives the DATA column value of the matched image row.
         */
        fun onShot(imagePath: String?)
    }

    private fun assertInMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The stack frame at index 3 is put in the message to help locate the offending call;
            // with fewer than four frames the message shows null.
            val elements = Thread.currentThread().stackTrace
            var methodMsg: String? = null
            if (elements != null && elements.size >= 4) {
                methodMsg = elements[3].toString()
            }
            throw IllegalStateException("Call the method must be in main thread: $methodMsg")
        }
    }
}
