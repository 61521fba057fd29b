package com.ixrovo.ehiscrowdPackage.ybkj.manager

import com.ixrovo.ehiscrowdPackage.ybkj.data.message.LoginMessage
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.LoginType
import com.ixrovo.ehiscrowdPackage.ybkj.utils.LiveDataBus

/**
 * 重新登录管理器
 */
object ReLoginManager {
    /**
     * 发起重新登录的最后时间
     */
    private var lastSendReLoginTime = 0L
    /**
     * 用户主动取消了重新登录时为true
     */
    var userCancelReLogin = false

    /**
     * 判断是否可以发送重新登录
     * @return true 可以
     */
    private fun reLoginSendAble(): Boolean {
        //防止多次发起登录，这里只做了个间隔
        return System.currentTimeMillis() - lastSendReLoginTime >= 1000
    }

    /**
     * 清除状态
     */
    fun clearStatus() {
        lastSendReLoginTime = 0L
        userCancelReLogin = false
    }

    fun updateStatus() {
        lastSendReLoginTime = System.currentTimeMillis()
    }

    /**
     * 处理重新登录
     */
    fun handleReLogin() {
        if (userCancelReLogin) {
            //用户已取消重新登录
            return
        }
        //1s 内只能发送一次
        if (!reLoginSendAble()) {
            return
        }
        //更新最后发送时间
        updateStatus()
        //发起登录
        LiveDataBus.getInstance().setMessage(LoginMessage(LoginType.PAGE))
    }
}
