/*
 * Sends a hospital search text to the server and exposes the returned hospital list through
 * searchData.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ixrovo.ehiscrowdPackage.ybkj.data.HospitalData
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.HospitalListBean
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.PostBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.state.HospitalListData
import com.ixrovo.ehiscrowdPackage.ybkj.net.BaseResponse
import com.ixrovo.ehiscrowdPackage.ybkj.net.CommonHttpResultListener
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpResultProcess
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpService

class SearchViewModel : BaseViewModel() {
    private val _searchData= MutableLiveData<ArrayList<HospitalData>?>()
    val searchData: LiveData<ArrayList<HospitalData>?> = _searchData

    fun getSearchData(searchText:String?) {
        // A null search text is sent as an empty string, wrapped in HospitalListBean inside
        // PostBody.
        val hospitalListBean=HospitalListBean(searchText ?: "")
        val jsonBean=PostBody(hospitalListBean)
        HttpService.getInstance().toSubscribe(
            HttpService.getInstance().apiService.getHospitalList(jsonBean),
            HttpResultProcess(object : CommonHttpResultListener<BaseResponse<HospitalListData>>(this) {
                override fun onSuccess(data: BaseResponse<HospitalListData>?) {
                    // The value is set even when the response, its result or the list is null, so
                    // observers must handle a null list as well as an empty one.
                    _searchData.value=data?.result?.data
                }
            })
        )
    }

}
