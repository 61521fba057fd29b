package com.ixrovo.ehiscrowdPackage.ybkj.manager

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.ixrovo.ehiscrowdPackage.ybkj.data.MsgListData
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.PushMessage
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.MsgTypeBody
import com.ixrovo.ehiscrowdPackage.ybkj.db.DBHelper
import com.ixrovo.ehiscrowdPackage.ybkj.db.PushDB
import com.ixrovo.ehiscrowdPackage.ybkj.net.BaseResponse
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpResultListener
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpResultProcess
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpService
import com.ixrovo.ehiscrowdPackage.ybkj.utils.LiveDataBus
import com.ixrovo.ehiscrowdPackage.ybkj.utils.LiveDataBus.BusMutableLiveData
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 消息推送本地管理器
 */
object PushMsgManager {

    val mFixThreadExecutor: ExecutorService = Executors.newFixedThreadPool(10)
    var pushDb: PushDB? = null

    /**
     * 初始化消息数据库
     */
    fun init(context: Context) {
        DBHelper.init(context)
        pushDb = DBHelper.getInstance().getModule(PushDB::class.java)
    }

    /**
     * 添加消息
     * 注意:添加成功后，会通过LiveDataBus发送该消息
     *
     * @param msg 消息对象
     */
    fun addMessage(msg: PushMessage) {
        mFixThreadExecutor.execute {
            pushDb?:return@execute
            if (pushDb!!.insert(msg)) {
                //添加成功通知消息数量变化
                LiveDataBus.getInstance().postMessage(msg)
            }
        }
    }

    /**
     * 更新消息记录
     * @param msg 消息对象
     */
    fun save(msg: PushMessage) {
        mFixThreadExecutor.execute {
            pushDb?.save(msg)
            LiveDataBus.getInstance().postMessage(msg)//更新消息
        }
    }

    /**
     * 删除指定消息
     * @param msg 消息对象
     */
    fun remove(msg: PushMessage) {
        mFixThreadExecutor.execute {
            pushDb?.delete(msg)
            LiveDataBus.getInstance().postMessage(msg)//更新删除消息
        }
    }


    /**
     * 从服务器中请求消息列表
     */
    fun get(type: String?, page: Int, limit: Int): MutableLiveData<List<PushMessage>> {
        val observer = BusMutableLiveData<List<PushMessage>>()
        val params = LinkedHashMap<String, String>()
        params["msgType"] = type ?: ""
        params["pageNum"] = page.toString()
        params["pageSize"] = limit.toString()
        //获取消息列表通知
        HttpService.instance.toSubscribe(
            HttpService.instance.apiService.getMsgList(params),
            HttpResultProcess(object : HttpResultListener<BaseResponse<MsgListData>> {
                override fun onSuccess(data: BaseResponse<MsgListData>) {
                    if (data.isSuccess) {
                        val list = ArrayList<PushMessage>()
                        data.result?.data?.let {
                            for (m in it) {
                                list.add(PushMessage(m))
                            }
                        }
                        observer.postValue(list)
                    } else {
                        onError(data.message ?: "请求异常")
                    }
                }

                override fun onError(errorStr: String) {
                    observer.postValue(ArrayList())
                    ToastManager.showToast(errorStr)
                }
            }))
        return observer
    }



    /**
     * 获取指定类型的未读数量
     * @param type 类型，为空时获取全部
     * @return 需要通过接口去服务器获取是否存在未读消息
     */
    fun getNoReadFromTypeCount(type: String?): MutableLiveData<Int>{
        val data = BusMutableLiveData<Int>()
        //调用服务器获取最新的
        if (type == null) {
            //请求全部类型的消息未读数量
            getAllMsgNotRead(data)
        } else {
            //根据类型获取消息未读数量
            getMsgNotReadByType(type, data)
        }
        return data
    }



    /***
     * 清除指定消息的未读数
     */
    fun clearNoReadMsg(type: String?) {
        if (type == null) {
            //全部变更为已读
            clearAllMsgUnread()
        } else {
            //根据类型变更为已读
            clearMsgUnread(type)
        }
    }


    /**
     * 从服务器中请求消息列表
     */
    fun getNewUnreadByAllType(): MutableLiveData<List<PushMessage>> {
        val observer = BusMutableLiveData<List<PushMessage>>()
        //获取消息列表通知
        HttpService.instance.toSubscribe(
            HttpService.instance.apiService.getMsgUnread(),
            HttpResultProcess(object : HttpResultListener<BaseResponse<List<Map<String, String>>>> {
                override fun onSuccess(data: BaseResponse<List<Map<String, String>>>) {
                    if (data != null && data.isSuccess) {
                        val list = ArrayList<PushMessage>()
                        data.result?.let {
                            for (m in it) {
                                list.add(PushMessage(m))
                            }
                        }
                        observer.postValue(list)
                    } else {
                        onError(data?.message ?: "请求异常！")
                    }
                }

                override fun onError(errorStr: String) {
                    observer.postValue(ArrayList())
                    ToastManager.showToast(errorStr)
                }
            })
        )
        return observer
    }


    /**
     * 获取所有类型消息的未读数量
     * @param observer 观察者
     */
    private fun getAllMsgNotRead(observer: BusMutableLiveData<Int>) {
        HttpService.instance.toSubscribe(
            HttpService.instance.apiService.getMsgNoRead(),
            object : HttpResultProcess<BaseResponse<String>>(object : HttpResultListener<BaseResponse<String>> {
                override fun onSuccess(data: BaseResponse<String>) {
                    if (data.isSuccess) {
                        //Y N
                        observer.postValue(if ("Y" == data.result) 1 else 0)
                    } else {
                        onError(data.message ?: "请求异常！")
                    }
                }

                override fun onError(errorStr: String) {
                    observer.postValue(0)
                    ToastManager.showToast(errorStr)
                }
            }) {
                override fun onError(e: Throwable) {}
            })
    }


    /**
     * 根据指定类型的未读数量
     * @param observer 观察者
     */
    private fun getMsgNotReadByType(type: String, observer: BusMutableLiveData<Int>) {
        HttpService.instance.toSubscribe(
            HttpService.instance.apiService.getMsgNumNoReadForType(MsgTypeBody(type)),
            object : HttpResultProcess<BaseResponse<String>>(object : HttpResultListener<BaseResponse<String>> {
                override fun onSuccess(data: BaseResponse<String>) {
                    if (data.isSuccess) {
                        observer.postValue(if ("Y" == data.result) 1 else 0)
                    } else {
                        onError(data.message ?: "请求异常！")
                    }
                }

                override fun onError(errorStr: String) {
                    observer.postValue(0)
                    ToastManager.showToast(errorStr)
                }
            }) {
                override fun onError(e: Throwable) {}
            }
        )
    }


    /**
     * 清除所有类型消息的未读数量
     */
    private fun clearAllMsgUnread() {
        HttpService.instance.toSubscribe(
            HttpService.instance.apiService.setMsgReadStatus(),
            HttpResultProcess(object : HttpResultListener<BaseResponse<String>> {
                override fun onSuccess(data: BaseResponse<String>) {
                    if (data != null && data.isSuccess) {
                        LiveDataBus.getInstance().postMessage(PushMessage())
                    } else {
                        onError(data.message ?: "请求异常！")
                    }
                }

                override fun onError(errorStr: String) {
                    ToastManager.showToast(errorStr)
                }
            })
        )
    }

    /**
     * 清除单个类型消息的未读数量
     */
    private fun clearMsgUnread(type: String) {
        HttpService.instance.toSubscribe(
            HttpService.instance.apiService.setMsgReadStatusByType(type),
            HttpResultProcess(object : HttpResultListener<BaseResponse<String>> {
                override fun onSuccess(data: BaseResponse<String>) {
                    if (data != null && data.isSuccess) {
                        LiveDataBus.getInstance().postMessage(PushMessage())
                    } else {
                        onError(data.message ?: "请求异常！")
                    }
                }

                override fun onError(errorStr: String) {
                    ToastManager.showToast(errorStr)
                }
            })
        )
    }


}
