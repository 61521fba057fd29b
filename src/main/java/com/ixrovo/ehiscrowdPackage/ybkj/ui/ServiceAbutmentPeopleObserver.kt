/*
 * Observer that pushes each emitted contact list into the activity's adapter and refreshes the
 * list view.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import androidx.lifecycle.Observer

import com.ixrovo.ehiscrowdPackage.ybkj.data.ServiceAbutmentPeople

private class ServiceAbutmentPeopleObserver(private val activity: TaskAccompanyDiagnosisDetailsActivity) :
    Observer<List<ServiceAbutmentPeople>> {

    override fun onChanged(t: List<ServiceAbutmentPeople>?) {

        // t!! throws on a null emission; toMutableList hands the adapter a new list rather than
        // the observed one.
        activity.serviceAbutmentPeople.setMainTaskContactList(t!!.toMutableList())
        activity.serviceAbutmentPeople.notifyDataSetChanged()
    }
}
