/*
 * Shows a tappable list of MultiSelectState items, each titled by its itemData codeName, with a
 * check image on selected ones. Selection lives in each item's isSelected flag, so taps change the
 * caller's own objects. A tap flips the flag and redraws all rows. getSelectedList then gathers
 * the currently selected items in list order.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.data.state.MultiSelectState
import com.wiseapm.agent.android.harvest.crash.CrashTrail

class MultiSelectItemAdapter(multiSelectItemList: ArrayList<MultiSelectState>) : RecyclerView.Adapter<MultiSelectItemAdapter.MultiSelectItemHolder>() {
    private var mMultiSelectItemList : ArrayList<MultiSelectState> = multiSelectItemList
    /**
     * Reused buffer returned by getSelectedList, so every call yields the same list object.
     */
    private var selectedList : ArrayList<MultiSelectState> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultiSelectItemHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_multi_select_item, parent, false)
        return MultiSelectItemHolder(view)
    }

    override fun getItemCount(): Int {
        return mMultiSelectItemList.count()
    }

    override fun onBindViewHolder(holder: MultiSelectItemHolder, position: Int) {
        val selectData = mMultiSelectItemList[position]
        // Captured at bind time. The click below flips this captured value, and the full rebind
        // after each tap refreshes it.
        val isSelected = selectData.isSelected
        holder.itemView.findViewById<TextView>(R.id.tv_select_title).text = selectData.itemData?.codeName
        holder.itemView.findViewById<AppCompatImageView>(R.id.img_checked).visibility = if (isSelected) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, MultiSelectItemAdapter::class.java)
            // Example: a row bound with isSelected false becomes true. The rebind then captures
            // true, so the next tap clears it.
            selectData.isSelected = !isSelected
            // Rebinds every row, not just the tapped one, which also refreshes each row's captured
            // selection and check mark.
            notifyDataSetChanged()
        }

        // Hides the separator under the last row only. With 4 items, only position 3 hides it.
        if (itemCount - 1 == position) {
            holder.itemView.findViewById<View>(R.id.view_separator).visibility = View.GONE
        } else {
            holder.itemView.findViewById<View>(R.id.view_separator).visibility = View.VISIBLE
        }
    }

    inner class MultiSelectItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * This returns the adapter's own selectedList instance, not a new list, refilled in list order
     * on every call.
     */
    fun getSelectedList() : ArrayList<MultiSelectState> {
        /**
         * Clearing first drops items deselected since the last call. Example: A and C selected
         * among A, B, C gives [A, C].
         */
        selectedList.clear()
        mMultiSelectItemList.forEach { item ->
            if (item.isSelected) {
                selectedList.add(item)
            }
        }

        return selectedList
    }
}
