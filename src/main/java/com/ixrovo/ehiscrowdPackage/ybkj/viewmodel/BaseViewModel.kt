/*
 * Gives every subclass a shared loadingStatus LiveData, exposed both as a JvmField and through a
 * getter.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixrovo.ehiscrowdPackage.ybkj.data.state.LoadingStatus

open class BaseViewModel : ViewModel() {
    @JvmField
    val loadingStatus = MutableLiveData<LoadingStatus>()

    fun getLoadingStatus(): MutableLiveData<LoadingStatus> = loadingStatus
}
