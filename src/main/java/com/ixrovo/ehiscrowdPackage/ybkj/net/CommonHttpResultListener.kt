/*
 * Links a request's lifecycle to a BaseViewModel. onStart sets loadingStatus to a loading
 * LoadingStatus, onComplement clears it, and errors appear as failure toasts; subclasses supply
 * the success handling.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.net

import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication
import com.ixrovo.ehiscrowdPackage.ybkj.data.state.LoadingStatus
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager
import com.ixrovo.ehiscrowdPackage.ybkj.viewmodel.BaseViewModel

/**
 * 通用的HttpResultListener
 */
 abstract class CommonHttpResultListener<T>(private val baseViewModel: BaseViewModel) :HttpResultListener<T>{
    override fun onStart() {
        baseViewModel.loadingStatus.value =LoadingStatus(true)
    }

    override fun onError(errorStr: String) {
        ToastManager.showFailToast(AppApplication.getContext(),errorStr)
    }


     /**
      * Resolves a string resource id and reuses the text overload, so both error forms show the
      * same toast.
      */
     fun onError(errorStr: Int) {
         onError(AppApplication.getContext().getString(errorStr))
    }

    override fun onComplement() {
        baseViewModel.loadingStatus.value = LoadingStatus(false)
    }
}
