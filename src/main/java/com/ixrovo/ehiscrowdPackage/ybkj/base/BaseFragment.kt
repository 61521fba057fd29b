/*
 * Base fragment that needs its host to be a BaseActivity, owns one spinning progress overlay, and
 * passes activity results to a callback object. onAttach stores the host in mActivity before
 * onCreate builds the overlay from it, and onDetach clears the host and hides the overlay.
 * startActivityForResult saves the callback and uses its setRequestCode() value as the request
 * code. onActivityResult checks that code again and hands the BaseExchangeModel extra, read as
 * BaseData, to the callback.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.interfaces.OnFragmentResultCallback
import com.ixrovo.ehiscrowdPackage.ybkj.ui.AppManager
import com.ixrovo.ehiscrowdPackage.ybkj.view.hud.ProgressHUD

open class BaseFragment : Fragment(), BaseContext {

    protected var mActivity: BaseActivity? = null

    /**
     * Holds only the latest callback, since each startActivityForResult call replaces it, so a
     * result whose request code differs from this callback's is ignored.
     */
    private var resultCallback: OnFragmentResultCallback? = null

    private var hud: ProgressHUD? = null

    /**
     * Relies on onAttach having run first, so mActivity is already the host when the overlay is
     * built.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // kProgressHud 实例化
        hud = ProgressHUD.create(mActivity)
            .setStyle(ProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel(getString(R.string.text_loading))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that is not a BaseActivity fails the cast and ends in IllegalArgumentException,
        // so attaching stops here.
        try {
            mActivity = activity!! as BaseActivity
        } catch (e: Exception) {
            throw IllegalArgumentException("请使用 BaseActivity")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mActivity = null
        dismissProgressDialog()
    }

    protected open fun showProgressDialog() {
        hud?.show()
    }

    protected open fun dismissProgressDialog() {
        hud?.run {
            if (isShowing) {
                dismiss()
            }
        }
    }

    protected fun startActivityForResult(targetActivity: Class<*>, resultCallback: OnFragmentResultCallback) {
        startActivityForResult(targetActivity, null, resultCallback)
    }

    protected fun startActivityForResult(targetActivity: Class<*>, viewModel: BaseData?, resultCallback: OnFragmentResultCallback) {
        this.resultCallback = resultCallback
        val intent = Intent(mActivity, targetActivity)
        if (viewModel != null) {
            intent.putExtra("BaseExchangeModel", viewModel)
        }
        super.startActivityForResult(intent, resultCallback.setRequestCode())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are cancelled, or that arrive when no callback is stored, are dropped.
        if (resultCode != Activity.RESULT_OK || resultCallback == null) {
            return
        }
        if (resultCallback!!.setRequestCode() == requestCode) {
            val model = data!!.getSerializableExtra("BaseExchangeModel") as BaseData
            resultCallback!!.onActivityResult(model)
        }
    }

    /**
     * Tries the fragment's own context, then the host activity, then the stored mActivity, and
     * last AppManager's current activity, which is cast without a check.
     */
    override fun getContext(): BaseActivity {
        return when {
            super.getContext() is BaseActivity -> super.getContext() as BaseActivity
            activity is BaseActivity -> activity as BaseActivity
            mActivity is BaseActivity -> mActivity as BaseActivity
            else -> AppManager.getAppManager().currentActivity() as BaseActivity
        }
    }

}
