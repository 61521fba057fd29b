/*
 * Shows a list of HospitalData rows, each displaying its hospitalName, and reports taps through an
 * optional OnItemClickListener. setHospitalData replaces the backing list. Every row but the last
 * shows a separator.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.data.HospitalData
import com.wiseapm.agent.android.harvest.crash.CrashTrail

class HospitalItemAdapter(hospitalDataList: ArrayList<HospitalData>) : RecyclerView.Adapter<HospitalItemAdapter.HospitalItemHolder>() {
    private var mOnItemClickListener : OnItemClickListener? = null
    /**
     * Replaced wholesale by setHospitalData; the adapter reads it directly at each count and bind.
     */
    private var mHospitalDataList: ArrayList<HospitalData> = hospitalDataList

    /**
     * Only swaps the reference. Nothing here redraws, so rows already on screen keep their old
     * data until the adapter is notified.
     */
    fun setHospitalData(hospitalDataList: ArrayList<HospitalData>) {
        mHospitalDataList = hospitalDataList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HospitalItemHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.hospital_item, parent, false)
        return HospitalItemHolder(view)
    }

    /**
     * Caches no views, so onBindViewHolder looks up its TextView and separator on every bind.
     */
    inner class HospitalItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        return mHospitalDataList.count()
    }

    override fun onBindViewHolder(holder: HospitalItemHolder, position: Int) {
        val hospitalItemData = mHospitalDataList[position]
        holder.itemView.findViewById<TextView>(R.id.tv_hospital_name).apply {
            text = hospitalItemData.hospitalName
        }

        // Hides the divider under the last row only. With 3 items, position 2 hides it and
        // positions 0 and 1 show it.
        if (position == itemCount - 1) {
            holder.itemView.findViewById<View>(R.id.view_separator).visibility = View.GONE
        } else {
            holder.itemView.findViewById<View>(R.id.view_separator).visibility = View.VISIBLE
        }

        // Set again on each bind, so a recycled row always reports the hospital it currently
        // shows. The tap goes to CrashTrail first, then to the listener if one is set.
        holder.itemView.setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, HospitalItemAdapter::class.java)
            mOnItemClickListener?.onItemClick(hospitalItemData)
        }
    }

    /**
     * Passing null stops click reporting, though CrashTrail still records the taps.
     */
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        mOnItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(itemData: HospitalData)
    }
}
