/*
 * Observer that pushes each new contact list into the activity's mainTaskContactAdapter and then
 * calls notifyDataSetChanged so that every row is redrawn from the replaced list.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import androidx.lifecycle.Observer

import com.ixrovo.ehiscrowdPackage.ybkj.data.MainTaskContact

class MainTaskContactObserver(private val owner: TaskDetailShowObserver) : Observer<List<MainTaskContact>>{
    override fun onChanged(t: List<MainTaskContact>) {
        owner.activity.mainTaskContactAdapter.setMainTaskContactList(t)
        owner.activity.mainTaskContactAdapter.notifyDataSetChanged()
    }
}
