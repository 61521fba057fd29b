/*
 * Shows one image in a full-screen zoomable view. The "img_type" intent extra picks which image to
 * request, and some types also use an optional task id extra. onCreate connects an observer on the
 * view model's imgContentState to Glide, then calls the one view model request that matches the
 * type. The loaded picture reaches the screen only through that observer. For four types, a save
 * label copies the displayed bitmap to a PNG file on a background thread, and tapping the root
 * layout closes the screen.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseConfig
import com.ixrovo.ehiscrowdPackage.ybkj.utils.FileUtil
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ImageFileUtil
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager
import com.ixrovo.ehiscrowdPackage.ybkj.view.ZoomImageView
import com.ixrovo.ehiscrowdPackage.ybkj.viewmodel.ImageViewModel
import com.wiseapm.agent.android.harvest.ActivityInfo
import com.wiseapm.agent.android.harvest.appstartinfo.AppStaticUtils
import com.wiseapm.agent.android.harvest.crash.CrashTrail
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

class ShowSingleImageActivity : BaseActivity() {

    /**
     * Obtained from ViewModelProvider in onCreate, so it can only be read after that point; its
     * imgContentState feeds the image view.
     */
    private lateinit var imageViewModel: ImageViewModel

    /**
     * Values a caller puts under SHOW_IMG_TYPE to select the image; any other value, or none at
     * all, requests nothing and hides the save label.
     */
    companion object {

        const val IMG_TYPE_LETTER = "type_letter"
        const val IMG_TYPE_CARD = "type_card"
        const val IMG_RECORD_LETTER = "type_recordPic"
        const val IMG_SHOWCUSTOMER_LETTER = "type_showCustomer"
        const val IMG_ABANDON_CLAIM = "type_abandon_claim"
        const val IMG_DISCUSSION_NOTE = "type_discussion_note"
        /**
         * Intent extra keys; TASK_ID_KEY is read only by the letter and customer-notification
         * types.
         */
        const val SHOW_IMG_TYPE = "img_type"
        const val TASK_ID_KEY = "task_id_key"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(javaClass.name) // activity生命周期
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_big_pic_item)
        imageViewModel = ViewModelProvider(this).get(ImageViewModel::class.java)

        // Bound to this activity's lifecycle; every value the view model publishes is handed to
        // Glide as the load source, replacing the shown image.
        imageViewModel.imgContentState.observe(this, Observer {
            Glide.with(this)
                .load(it)
                .into(findViewById<ZoomImageView>(R.id.view_image))
        })
        val type = intent.getStringExtra(SHOW_IMG_TYPE)
        val taskID = intent.getStringExtra(TASK_ID_KEY)
        // Both task-id types skip the request when the extra is missing, which leaves the view
        // empty; the other four ignore the task id and pass BaseConfig.TOKEN instead.
        when (type) {
            IMG_TYPE_LETTER -> {
                if (taskID != null) {
                    imageViewModel.introductionLetterPreview(taskID)
                }
            }
            IMG_TYPE_CARD -> {
                imageViewModel.businessCardPreview(BaseConfig.TOKEN)
            }
            IMG_RECORD_LETTER -> {
                imageViewModel.recordCheckGenerateBusinessCard(BaseConfig.TOKEN)
            }
            IMG_SHOWCUSTOMER_LETTER -> {
                if (taskID != null) {
                    imageViewModel.downloadCustomerNotification(BaseConfig.TOKEN, taskID)
                }
            }
            IMG_ABANDON_CLAIM -> {
                imageViewModel.abandonClaimPreview(BaseConfig.TOKEN)
            }
            IMG_DISCUSSION_NOTE -> {
                imageViewModel.discussionNotePreview(BaseConfig.TOKEN)
            }
        }
        // Tapping anywhere on the root layout closes the viewer.
        findViewById<RelativeLayout>(R.id.root_view).setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, ShowSingleImageActivity::class.java)
            finish()
        }
        // Saving is offered for exactly these four types; the letter and card previews keep the
        // label hidden in the else branch.
        if (type == IMG_RECORD_LETTER || type == IMG_SHOWCUSTOMER_LETTER || type == IMG_ABANDON_CLAIM || type == IMG_DISCUSSION_NOTE) {
            findViewById<TextView>(R.id.tv_save_to_local).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_save_to_local).setOnClickListener {
                CrashTrail.getInstance().onClickEventEnter(it, ShowSingleImageActivity::class.java)
                val authorityPath = FileUtil.getAuthorityPath(this)
                // Timestamped name in the form h5_<current millis>.png, so repeated saves into the
                // same folder only collide when made in the same millisecond.
                val filename = "h5_" + System.currentTimeMillis() + ".png"
                val fileType = Bitmap.CompressFormat.PNG
                val appDir = File(authorityPath)
                if (!appDir.exists()) {
                    appDir.mkdirs()
                }
                val filePath = appDir.toString() + File.separator + filename
                // Reads whatever the view holds at click time. Before Glide finishes, or when the
                // drawable is not a BitmapDrawable, this is null and the click returns before any
                // dialog is shown.
                val bitmap =
                    (findViewById<ZoomImageView>(R.id.view_image).drawable as? BitmapDrawable)?.bitmap
                if (bitmap == null) {
                    return@setOnClickListener
                }
                showProgressDialog()
                // One-item stream: the file write runs on the io scheduler and its return value is
                // dropped, so the onNext callback is empty. An exception from the write reaches
                // the error toast, and normal completion shows the directory path. doFinally hides
                // the progress dialog in both cases.
                Observable.just(bitmap)
                    .subscribeOn(Schedulers.io())
                    .map {
                        ImageFileUtil.saveBitmap2Local(it, filePath, fileType, this)
                    }
                    .unsubscribeOn(Schedulers.io())
                    .doFinally { dismissProgressDialog() }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({

                    }, {
                        ToastManager.showToast("图片保存失败")
                    }, {
                        ToastManager.showCenterToast("图片已保存至\n$authorityPath")

                    })
            }
        } else {
            findViewById<TextView>(R.id.tv_save_to_local).visibility = View.GONE
        }
        // Closes the startup trace opened at the top of onCreate.
        ActivityInfo.endTraceActivity(javaClass.name)
    }

    /**
     * Reports the finish to ActivityInfo after super.finish, on every close path including the
     * root tap.
     */
    override fun finish() {

        super.finish()
        ActivityInfo.finishActivity(javaClass.name)
    }

    override fun onPause() {
        ActivityInfo.pauseActivity(javaClass.name)
        super.onPause()
    }

    override fun onRestart() {
        super.onRestart()
        AppStaticUtils.onAppRestart(javaClass.name)
    }

    override fun onResume() {
        ActivityInfo.resumeActivity(
            javaClass.name,
            javaClass.name
        ) // activity生命周期
        super.onResume()
        ActivityInfo.endResumeTrace(javaClass.name) // activity生命周期
    }

    override fun onStart() {
        ActivityInfo.onStartTrace(
            javaClass.simpleName
        ) // activity生命周期
        super.onStart()
        ActivityInfo.endStartTrace(javaClass.simpleName) // activity生命周期
    }

    override fun onStop() {
        super.onStop()
        ActivityInfo.stopActivity()
    }
}
