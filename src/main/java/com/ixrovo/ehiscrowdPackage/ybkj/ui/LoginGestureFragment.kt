/*
 * Shows a gesture-pattern unlock screen that either logs the user in or re-checks an already
 * logged-in user. The stored pattern is read from the cache, parsed into a list of ints and handed
 * to EasyGestureLockLayout in check mode. The layout's events come back as toasts, hint text and a
 * shake animation. The verdict arrives through the view model's gestureLoginRes LiveData, which is
 * observed only after the views are set up. Its three strings drive the success listener, the
 * retry counter or the fail listener that the host registers through the setters.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.gson.Gson
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseConfig
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseFragment
import com.ixrovo.ehiscrowdPackage.ybkj.data.LoginData
import com.ixrovo.ehiscrowdPackage.ybkj.gesture.custom.EasyGestureLockLayout
import com.ixrovo.ehiscrowdPackage.ybkj.utils.CacheUtils
import com.ixrovo.ehiscrowdPackage.ybkj.utils.SharePreferencesUtil
import com.ixrovo.ehiscrowdPackage.ybkj.utils.StringUtils
import com.ixrovo.ehiscrowdPackage.ybkj.viewmodel.LoginViewModel

/**
 * 手势密码组件，用于手势登录或手势校验
 */
class LoginGestureFragment : BaseFragment() {

    companion object {
        var MODE_LOGIN = 1//登陆模式

        var MODE_CHECK = 2//校验模式
        /**
         * @param mode 手势密码的模式
         */
        fun newInstance(mode: Int, loginViewModel: LoginViewModel): LoginGestureFragment {
            val args = Bundle()
            args.putInt("mode", mode)
            val fragment = LoginGestureFragment()
            // viewModel is set on the instance rather than put in the arguments, so a fragment
            // rebuilt by the system has a null viewModel and onActivityCreated fetches one
            // instead.
            fragment.viewModel = loginViewModel
            fragment.arguments = args
            return fragment
        }
    }

    private var verificationSuccessListener: (() -> Unit)? = null

    private var verificationFailListener: ((String) -> Unit)? = null

    private var openLoginListener: (() -> Unit)? = null

    var viewModel: LoginViewModel? = null

    /**
     * 0xFFFF3232 does not fit in an Int, so this is a Long, and every use calls toInt() to get the
     * ARGB colour. hint() also compares against it to decide whether to shake.
     */
    private val ERROR_TEXT_COLOR = 0xFFFF3232

    /**
     * Lowered on each "false" result, so starting at 5 the fifth failure brings it to 0 and fires
     * the fail listener.
     */
    private var tryCount = 5 // 重试5次

    protected fun getMoreText(): String {
        return "更多登录方式"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.login_gesture_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if(viewModel == null) {
            // Scoping to the activity lets the host share this view model. If the fragment is
            // detached, it falls back to a view model scoped to the fragment itself.
            viewModel = ViewModelProvider(activity ?:this).get(LoginViewModel::class.java)
        }
        // initView must run first, because bindModel's observer calls hint(), which needs the
        // inflated views.
        initView()
        bindModel()
    }

    private fun initView() {
        val callback = object: EasyGestureLockLayout.GestureEventCallbackAdapter() {

            override fun onCheckFinish(succeedOrFailed:Boolean) {
                Toast.makeText(context, if (succeedOrFailed) {
                    "解锁成功"
                } else {
                    "解锁失败"
                },Toast.LENGTH_SHORT).show()
            }

            override fun onSwipeMore() {
                animate(requireView().findViewById(R.id.tv_go))
            }

            override fun onToast(s: String, textColor: Int) {
                hint(s, textColor)
            }

        }

        requireView().findViewById<EasyGestureLockLayout>(R.id.layout_parent).setLoginViewModel(viewModel)
        requireView().findViewById<EasyGestureLockLayout>(R.id.layout_parent).setGestureFinishedCallback(callback)
        // The view model and callback are attached before switching modes, so the layout can
        // report results right away.
        requireView().findViewById<EasyGestureLockLayout>(R.id.layout_parent).switchToCheckMode(parsePwdStr(getPwd()),5)

        // If the arguments are missing, mode is null, which is not MODE_CHECK, so the login branch
        // runs.
        val  mode = arguments?.getInt("mode",MODE_LOGIN)
        if(mode == MODE_CHECK) {
            requireView().findViewById<TextView>(R.id.passwd_login_text).text = "密码验证"
            // If no login data is stored, "{}" is parsed, which gives a LoginData whose fields are
            // left at their defaults.
            val model = Gson().fromJson(BaseConfig.loginData?: "{}", LoginData::class.java)
            requireView().findViewById<TextView>(R.id.tv_user_name).text = StringUtils.secrecy(model.loginName)
        } else {
            requireView().findViewById<TextView>(R.id.passwd_login_text).text = "更多登录方式"
            requireView().findViewById<TextView>(R.id.tv_user_name).text = StringUtils.secrecy(SharePreferencesUtil.getString("USER_NAME_KEY",""))
        }
        requireView().findViewById<TextView>(R.id.passwd_login_text).setOnClickListener {
            openLoginListener?.invoke()
        }

    }

    private fun bindModel() {
        // The observer is tied to the view's lifecycle, and any value other than "true", "false"
        // or "locked" is ignored.
        viewModel?.gestureLoginRes?.observe(viewLifecycleOwner, Observer {
            when {
                (it == "true") -> {
                    verificationSuccessListener?.invoke()
                }
                (it == "false") -> {
                    tryCount--
                    when {
                        (tryCount > 0) -> {
                            // For example, the first failure lowers tryCount from 5 to 4 and shows
                            // that 4 tries remain.
                            hint("验证失败，还剩${tryCount}次重试机会", ERROR_TEXT_COLOR.toInt())
                        }
                        else -> {
                            hint("已达到最大重试次数，请稍后再试！", ERROR_TEXT_COLOR.toInt())
                            verificationFailListener?.invoke("已达到最大重试次数，请稍后再试！")
                        }
                    }
                }
                (it == "locked") -> {
                    hint("账号已锁定，请联系管理员！！", ERROR_TEXT_COLOR.toInt())
                    verificationFailListener?.invoke("账号已锁定，请联系管理员！！")
                }
            }

        })
    }


    /**
     * A color of 0 keeps the current text colour. Only the error colour also starts the shake.
     */
    private fun hint(hint: String, color: Int) {
        requireView().findViewById<TextView>(R.id.tv_go).text = hint
        if (color != 0) {
            requireView().findViewById<TextView>(R.id.tv_go).setTextColor(color)
        }

        if (ERROR_TEXT_COLOR.toInt() == color) {
            animate(requireView().findViewById(R.id.tv_go))
        }
    }

    protected fun animate(tv_go: View?) {
        // Shakes the view sideways from -20 to 20 to -20 pixels over 300 ms, ending back at 0 so
        // no offset is left behind.
        val animator = ObjectAnimator.ofFloat(tv_go, "translationX", -20f, 20f, -20f, 0f)
        animator.setDuration(300)
        animator.interpolator = LinearInterpolator()
        animator.addListener(object : AnimatorListenerAdapter() {
        })
        animator.start()
    }

    /**
     * 将String解析成int的列表，splitTag是固定分割符号，遇到空段即停止
     * @param pwd
     * @return: java.util.List<java.lang.Integer>
     */
    protected fun parsePwdStr(pwd: String): List<Int> {
        // For example, "1-2-3" gives [1, 2, 3], "1--2" gives [1] because parsing stops at the
        // empty segment, and "" gives an empty list. A segment that is not a number throws
        // NumberFormatException.
        val intList = ArrayList<Int>()
        val intStr = pwd.trim().split(splitTag.toRegex()).toTypedArray()
        for (newStr in intStr) {
            if (TextUtils.isEmpty(newStr)) {
                break
            }
            intList.add(newStr.trim().toInt())
        }
        return intList
    }

    protected fun getPwd(): String {
        // The cache contents are returned unchanged, and the log line is written only after the
        // read.
        val result = CacheUtils.readFile(context, CacheUtils.get_CACHE_GESTURE_PWD_INT())
        Log.d("gesturePwdTag","即将从"+CacheUtils.get_CACHE_GESTURE_PWD_INT() + "中，读取密码")
        return result
    }

    private val splitTag = "-"

    /**
     * Each setter replaces the previously registered listener, so each event has at most one
     * receiver.
     */
    fun setVerificationSuccessListener(listener: () ->Unit) {
        this.verificationSuccessListener = listener
    }

    fun setVerificationFailListener(listener: (String) ->Unit) {
        this.verificationFailListener = listener
    }

    fun setOpenLoginListener(listener: () ->Unit) {
        this.openLoginListener = listener
    }
}
