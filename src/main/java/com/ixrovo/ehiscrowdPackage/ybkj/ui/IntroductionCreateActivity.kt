/*
 * Collects a company name and an event name for a task whose id comes from the launching intent,
 * shows a live character count under each field, and sends both to the server to generate an
 * introduction letter. The submit click first needs a task id, then needs both fields non-empty,
 * and only then calls the API. The request shows a progress dialog while it runs. A success code
 * toasts the server message and closes the screen. The lifecycle overrides wrap each super call
 * with ActivityInfo trace calls.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.GenerateIntroductionBean
import com.ixrovo.ehiscrowdPackage.ybkj.net.BaseResponse
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpResultListener
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpResultProcess
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpService
import com.ixrovo.ehiscrowdPackage.ybkj.utils.DimensionUtil
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager
import com.ixrovo.ehiscrowdPackage.ybkj.view.CusTitleView
import com.wiseapm.agent.android.harvest.ActivityInfo
import com.wiseapm.agent.android.harvest.appstartinfo.AppStaticUtils
import com.wiseapm.agent.android.harvest.crash.CrashTrail

class IntroductionCreateActivity : BaseActivity(), CusTitleView.OnTitleClickListener {
    companion object {
        /**
         * Intent extra name under which the caller passes the task id as a String.
         */
        const val TASK_ID_KEY = "task_id_key"
    }

    /**
     * Stays null when the extra is missing, and then every submit click is ignored.
     */
    private var taskId: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate and ends after all setup, so the traced span covers
        // the whole method.
        ActivityInfo.startTraceActivity(javaClass.name);
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_introduction)
        val layoutTitle = findViewById<CusTitleView>(R.id.layout_title)
        layoutTitle.setOnTitleClickListener(this)
        taskId = intent?.getStringExtra(TASK_ID_KEY)

        // Both sections appear to share one row layout with the same child ids, so children are
        // looked up inside each section view. An activity-wide lookup would return only the first
        // match.
        val companyLayout = findViewById<View>(R.id.layout_company)
        companyLayout.findViewById<TextView>(R.id.tv_input_multiple).text = getString(R.string.text_company_name)
        companyLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        val etCompany = companyLayout.findViewById<AppCompatEditText>(R.id.edit_input_multiple)
        val tvCompanyCount = companyLayout.findViewById<TextView>(R.id.tv_count)
        etCompany.background = null
        // Drops the default underline background and sets right and bottom padding, 10dp and 42dp
        // converted to pixels.
        etCompany.setPadding(0, 0, DimensionUtil.dpToPx(10), DimensionUtil.dpToPx(42))
        etCompany.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {}

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            // Shows the length of the whole current text, so typing "abc" formats 3 into
            // text_input_count. The label only changes after the first edit.
            override fun onTextChanged(sequence: CharSequence?, p1: Int, p2: Int, p3: Int) {
                val length = sequence?.length
                length?.let {
                    tvCompanyCount.text = String.format(getString(R.string.text_input_count), it)
                }
            }
        })
        companyLayout.findViewById<View>(R.id.view_separator).visibility = View.GONE

        val eventLayout = findViewById<View>(R.id.layout_event)
        eventLayout.findViewById<TextView>(R.id.tv_input_multiple).text = getString(R.string.text_event_name)
        eventLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        val etEvent = eventLayout.findViewById<AppCompatEditText>(R.id.edit_input_multiple)
        val tvEventCount = eventLayout.findViewById<TextView>(R.id.tv_count)
        etEvent.background = null
        etEvent.setPadding(0, 0, DimensionUtil.dpToPx(10), DimensionUtil.dpToPx(42))
        etEvent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {}

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            // Same counter logic as the company field, written to the event section's own count
            // label.
            override fun onTextChanged(sequence: CharSequence?, p1: Int, p2: Int, p3: Int) {
                val length = sequence?.length
                length?.let {
                    tvEventCount.text = String.format(getString(R.string.text_input_count), it)
                }
            }
        })
        eventLayout.findViewById<View>(R.id.view_separator).visibility = View.GONE

        findViewById<TextView>(R.id.tv_submit).setOnClickListener(View.OnClickListener { view ->
            CrashTrail.getInstance().onClickEventEnter(view, IntroductionCreateActivity::class.java)
            // Without a task id, the click does nothing and shows no message.
            if (null == taskId) return@OnClickListener
            // taskId is known non-null here because of the check above. The bean is built before
            // validation, but it is only sent if both fields pass.
            val bean = GenerateIntroductionBean(taskId!!, etCompany.text.toString(), etEvent.text.toString())
            // Whitespace-only input counts as non-empty and is submitted.
            if (etCompany.text.toString().isNotEmpty() && etEvent.text.toString().isNotEmpty()) {
                HttpService.getInstance().toSubscribe(HttpService.getInstance()
                    .apiService.generateIntroductionLetter(bean),
                    HttpResultProcess(object : HttpResultListener<BaseResponse<String>> {
                        // onStart shows the progress dialog and onComplement dismisses it.
                        override fun onStart() {
                            showProgressDialog()
                        }

                        override fun onError(errorStr: String) {
                            ToastManager.showFailToast(this@IntroductionCreateActivity, errorStr)
                        }

                        override fun onComplement() {
                            dismissProgressDialog()
                        }

                        // A null response shows nothing. Any code other than SUCCESS_CODE shows a
                        // generic failure string instead of the server message.
                        override fun onSuccess(data: BaseResponse<String>?) {
                            data?.run {
                                if (code == BaseResponse.SUCCESS_CODE) {
                                    ToastManager.showToast(this.message)
                                    // Leaving after success goes through the overridden finish, so
                                    // the close is also reported.
                                    finish()
                                } else {
                                    ToastManager.showToast(getString(R.string.text_request_fail))
                                }
                            }
                        }
                    })
                )
            } else {
                // Fixed message shown when either field is empty. No request is made.
                ToastManager.showToast("所有项都必填")
            }
        })
        ActivityInfo.endTraceActivity(javaClass.name)
    }

    /**
     * The left title button closes the screen.
     */
    override fun onLeftClick(v: View?): Boolean {
        finish()
        return true
    }

    /**
     * The right title button has no action here.
     */
    override fun onRightClick(v: View?) {

    }

    /**
     * Reports the close after super.finish. This covers both the title-button path and the
     * successful-submit path.
     */
    override fun finish() {
        super.finish()
        ActivityInfo.finishActivity(javaClass.name)
    }

    override fun onStart() {
        // Start tracing uses the simple class name, while the other trace calls use the full name.
        ActivityInfo.onStartTrace(javaClass.simpleName)
        super.onStart()
        ActivityInfo.endStartTrace(javaClass.simpleName)
    }

    override fun onResume() {
        ActivityInfo.resumeActivity(javaClass.name, javaClass.name)
        super.onResume()
        ActivityInfo.endResumeTrace(javaClass.name)
    }

    override fun onRestart() {
        super.onRestart()
        // Reports the restart after the framework's own handling.
        AppStaticUtils.onAppRestart(javaClass.name)
    }

    override fun onPause() {
        // Pause is reported before super and stop after it.
        ActivityInfo.pauseActivity(javaClass.name)
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        ActivityInfo.stopActivity()
    }
}
