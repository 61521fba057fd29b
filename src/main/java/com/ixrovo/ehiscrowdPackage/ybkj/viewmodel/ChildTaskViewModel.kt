package com.ixrovo.ehiscrowdPackage.ybkj.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixrovo.ehiscrowdPackage.ybkj.data.ConfigData
import com.ixrovo.ehiscrowdPackage.ybkj.utils.SharePreferencesUtil

class ChildTaskViewModel : ViewModel() {

    // tab数据状态
    private val _tabDataState = MutableLiveData<List<ConfigData>>()
    val tabDataState : LiveData<List<ConfigData>> = _tabDataState

    // 获取tab数据
    fun getTabData() {
        val tabListJson = SharePreferencesUtil.getString("IV_TASK_KEY", "")
        // If nothing is stored yet, the statuses are fetched and stored as the task tab does, then shown.
        if (tabListJson.isEmpty()) {
            TaskViewModel().getAllClass { getTabData() }
        } else {
            val allTabList = Gson().fromJson<ArrayList<ConfigData>>(
                tabListJson, object : TypeToken<ArrayList<ConfigData>>() {}.type
            )
            // There are five fixed slots. An unlisted codeValue is dropped, a missing one leaves
            // an empty entry in its slot, and a repeated one keeps the last match.
            val tabDataList = arrayOfNulls<ConfigData>(5)
            // 按codeValue把tab放到固定位置
            allTabList.forEach {
                when(it.codeValue) {
                    "1002" -> {
                        tabDataList[0] = it
                    }
                    "1005" -> {
                        tabDataList[1] = it
                    }
                    "1004" -> {
                        tabDataList[2] = it
                    }
                    "1006" -> {
                        tabDataList[3] = it
                    }
                    "1003" -> {
                        tabDataList[4] = it
                    }
                }
            }
            _tabDataState.value = tabDataList.map { it ?: ConfigData() }
        }
    }
}
