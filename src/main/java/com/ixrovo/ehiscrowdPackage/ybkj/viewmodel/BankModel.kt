/*
 * Backs the bank card screens: it fetches a paged bank list for a search, loads the user's saved
 * cards and saves a new card. Each request goes through HttpService.toSubscribe, with a
 * HttpResultProcess wrapping a CommonHttpResultListener bound to this view model. Results reach
 * observers only through the read-only LiveData properties, which are backed by private mutable
 * fields. A null or unsuccessful response is routed to the listener's own onError, which shows a
 * toast; only saveBank also posts false, so bankList and myBankCard receive nothing on failure.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ixrovo.ehiscrowdPackage.ybkj.data.BankCardData
import com.ixrovo.ehiscrowdPackage.ybkj.data.BankData
import com.ixrovo.ehiscrowdPackage.ybkj.data.PageData
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.BankCardBody
import com.ixrovo.ehiscrowdPackage.ybkj.net.BaseResponse
import com.ixrovo.ehiscrowdPackage.ybkj.net.CommonHttpResultListener
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpResultProcess
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpService
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager

class BankModel : BaseViewModel() {
    /**
     * Holds only the latest page; each successful getBankList replaces it rather than appending.
     */
    private val _bankList = MutableLiveData<PageData<BankData>>()
    val bankList : LiveData<PageData<BankData>>
        get() = _bankList

    private val _myBankCard = MutableLiveData<ArrayList<BankCardData>>()
    val myBankCard : LiveData<ArrayList<BankCardData>>
        get() = _myBankCard

    private val _saveStatus = MutableLiveData<Boolean>()
    val saveStatus : LiveData<Boolean>
        get() = _saveStatus

    /**
     * page and pageSize are sent as strings, so page 1 with pageSize 20 goes out as "1" and "20".
     */
    fun getBankList(search : String, page : Int, pageSize : Int){
        HttpService.getInstance().toSubscribe(HttpService.getInstance().apiService.getBankList(search, page.toString(), pageSize.toString()), HttpResultProcess(object : CommonHttpResultListener<BaseResponse<PageData<BankData>>>(this){
            override fun onSuccess(data: BaseResponse<PageData<BankData>>?) {
                if(data != null && data.isSuccess()){
                    // setValue is used, which LiveData allows only on the main thread.
                    _bankList.setValue(data.result)
                }else{
                    // A null response and one whose isSuccess is false are handled the same way:
                    // the server message is shown when present, otherwise the fixed fallback text.
                    onError(data?.message?:"请求异常！")
                }
            }

            // Shows a toast only, and bankList keeps its previous value.
            override fun onError(errorStr: String) {
                ToastManager.showToast(errorStr)
            }
        }))
    }

    fun requestMyBankCard(){
        HttpService.getInstance().toSubscribe(HttpService.getInstance().apiService.getUserBankCard(), HttpResultProcess(object : CommonHttpResultListener<BaseResponse<ArrayList<BankCardData>>>(this){
            override fun onSuccess(data: BaseResponse<ArrayList<BankCardData>>?) {
                if(data != null && data.isSuccess()){
                    _myBankCard.setValue(data.result)
                }else{
                    onError(data?.message?:"请求异常！")
                }
            }

            // Shows a toast only, and myBankCard keeps its previous value.
            override fun onError(errorStr: String) {
                ToastManager.showToast(errorStr)
            }
        }))
    }

    fun saveBank(cardData: BankCardData){
        // Copies just these eight fields of cardData into the request body, in the order
        // BankCardBody's constructor takes them.
        var body = BankCardBody(
            cardData.openBank, cardData.cardNum, cardData.provinceName,
            cardData.provinceCode, cardData.cityName, cardData.cityCode, cardData.openBankCode, cardData.tmsBankId
        )
        HttpService.getInstance().toSubscribe(HttpService.getInstance().apiService.saveBankCard(body), HttpResultProcess(object : CommonHttpResultListener<BaseResponse<Any>>(this){
            override fun onSuccess(data: BaseResponse<Any>?) {
                if(data != null && data.isSuccess()){
                    // true is posted only for a non-null response whose isSuccess holds.
                    _saveStatus.setValue(true)
                }else{
                    onError(data?.message?:"请求异常！")
                }
            }

            override fun onError(errorStr: String) {
                ToastManager.showToast(errorStr)
                // A failed save is also signalled, so observers can tell false apart from no
                // answer yet.
                _saveStatus.setValue(false)
            }
        }))
    }
}
