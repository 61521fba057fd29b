package com.ixrovo.ehiscrowdPackage.ybkj.ui.taskDetails.ViewHolder

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskDetailShow

/**
 * Contract for task detail holders; implementers also expose three RecyclerViews that callers
 * reach through their getters.
 */
interface TaskBaseHolder {
    fun getHolderView(context: Context): View?

    fun bindView(data:TaskDetailShow?)

    fun setValue(id:String,value:String)

    fun setViewClick(id:Int,listener: View.OnClickListener)

    fun getRecycle_task22(): RecyclerView?
    fun getRecycle_task23(): RecyclerView?
    fun getRecycle_img_peizheng(): RecyclerView?

}
