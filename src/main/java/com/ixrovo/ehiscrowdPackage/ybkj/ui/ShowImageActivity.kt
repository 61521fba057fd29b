/*
 * Shows the images passed in by the caller as full-screen pager pages, with a current/total
 * counter. PIC_TYPE selects how PIC_LIST is read: 1 as UploadFileState entries, 2 as TaskImageData
 * entries. Any other value leaves both lists null and the pager empty. Each entry becomes an
 * inflated page via setupItemImg, which starts a Glide load into it. The pages are collected in
 * listViews and handed to ShowBigPicAdapter, and tapping any page closes the activity.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.adapter.ShowBigPicAdapter
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskImageData
import com.ixrovo.ehiscrowdPackage.ybkj.data.state.UploadFileState
import com.ixrovo.ehiscrowdPackage.ybkj.utils.StringUtils
import com.wiseapm.agent.android.harvest.ActivityInfo
import com.wiseapm.agent.android.harvest.appstartinfo.AppStaticUtils
import com.wiseapm.agent.android.harvest.crash.CrashTrail

import kotlinx.android.synthetic.main.show_image_layout.*

import java.io.File

class ShowImageActivity : BaseActivity() {

    companion object {
        const val PIC_LIST = "pic_list"
        const val PIC_POSITION = "pic_position"
        const val PIC_TYPE = "pic_type"
    }

    /**
     * Starting page index from PIC_POSITION, default 0; it is also used for the first counter
     * text.
     */
    private var position: Int = 0
    private var picType: Int = 0
    /**
     * At most one of these two lists is set, depending on picType. The counter code relies on
     * this, because each non-null list writes the counter text.
     */
    private var fileList: MutableList<UploadFileState>? = null
    private var taskPicList: MutableList<TaskImageData>? = null
    /**
     * Page views in intent order, built in full before the adapter is created.
     */
    private val listViews: MutableList<View> = mutableListOf()
    private lateinit var showBigPicAdapter: ShowBigPicAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.show_image_layout)
        position = intent.getIntExtra(PIC_POSITION, 0)
        picType = intent.getIntExtra(PIC_TYPE, 0)
        if (picType == 1) {
            fileList = intent.getSerializableExtra(PIC_LIST) as MutableList<UploadFileState>
        } else if (picType == 2) {
            taskPicList = intent.getSerializableExtra(PIC_LIST) as MutableList<TaskImageData>
        }
        // Uploaded files pass themselves as remoteFile, so a local file can be loaded when imgUrl
        // is empty; task images supply only a URL.
        fileList?.forEach {
            val item = setupItemImg(it.imgUrl, it)
            listViews.add(item)
        }
        taskPicList?.forEach {
            val item = setupItemImg(it.taskImageUrl, null)
            listViews.add(item)
        }
        showBigPicAdapter = ShowBigPicAdapter(listViews)

        show_view_pager.adapter = showBigPicAdapter

        show_view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // The pager index is zero-based and the counter is one-based, so page 0 of 5 reads
                // 1/5.
                val currentPosition = position + 1
                fileList?.let {
                    tv_position_tip.text = "$currentPosition/${it.size}"
                }
                taskPicList?.let {
                    tv_position_tip.text = "$currentPosition/${it.size}"
                }
            }

        })
        // The counter is also written here directly rather than left to onPageSelected; for
        // example, position 2 with 4 images gives 3/4.
        show_view_pager.currentItem = position
        val currentPosition = position + 1
        fileList?.let {
            tv_position_tip.text = "$currentPosition/${it.size}"
        }
        taskPicList?.let {
            tv_position_tip.text = "$currentPosition/${it.size}"
        }
        ActivityInfo.endTraceActivity(javaClass.name)
    }

    /**
     * Builds one page: it inflates the item layout without a parent, makes a tap anywhere on it
     * finish the activity, and starts the image load into its img_show view.
     */
    private fun setupItemImg(imgUrl: String?, remoteFile: UploadFileState?): View {
        val inflater: LayoutInflater = LayoutInflater.from(this)
        val itemDelImg: View =
            inflater.inflate(R.layout.view_big_pic_item_list, null)
        itemDelImg.setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, ShowImageActivity::class.java)
            finish()
        }
        val imgShow = itemDelImg.findViewById<AppCompatImageView>(R.id.img_show)
        glideWithProgress(imgUrl, remoteFile?.file?.uploadFile, imgShow)
        return itemDelImg
    }

    private fun glideWithProgress(
        imgUrl: String?,
        file: File?,
        imgShow: AppCompatImageView
    ) {
        // Shows the progress dialog once per page; the listener dismisses it whether the load
        // succeeds or fails.
        showProgressDialog()
        // A non-empty imgUrl is loaded with the fixed fileMark suffix appended; otherwise the
        // local uploadFile, which may be null, is the model.
        Glide.with(this).load(if (!StringUtils.isEmptyNull(imgUrl)) "$imgUrl&fileMark=0" else file)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    dismissProgressDialog()
                    // Returning false lets Glide go on to show the error drawable set below.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    dismissProgressDialog()
                    // Returning false lets Glide set the drawable on the image view as usual.
                    return false
                }
            })
            .error(R.drawable.picture_icon_data_error)
            .into(imgShow)
    }

    /**
     * These lifecycle overrides match SearchActivity's: tracing calls wrap each superclass call,
     * and finish records only after super.finish().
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
        ActivityInfo.resumeActivity(javaClass.name, javaClass.name)
        super.onResume()
        ActivityInfo.endResumeTrace(javaClass.name)
    }

    override fun onStart() {
        ActivityInfo.onStartTrace(javaClass.simpleName)
        super.onStart()
        ActivityInfo.endStartTrace(javaClass.simpleName)
    }

    override fun onStop() {
        super.onStop()
        ActivityInfo.stopActivity()
    }
}
