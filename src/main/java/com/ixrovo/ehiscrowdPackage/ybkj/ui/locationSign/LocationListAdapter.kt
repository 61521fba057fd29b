/*
 * Shows POI results as rows of title and snippet, with an optional trailing icon and a 10dp top
 * margin on the first row only. Clicks are resolved through the holder's current adapter position
 * and passed to `onItemClickListener` with the matching `PoiItem`. The activity replaces `poiList`
 * and calls `notifyDataSetChanged` rather than creating a new adapter.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui.locationSign

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.amap.api.services.core.PoiItem
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.utils.DeviceUtil
import com.wiseapm.agent.android.harvest.crash.CrashTrail

/**
 * `poiList` is a mutable property, so the owner can swap in a new result list. The owner must then
 * notify the adapter itself.
 */
class LocationListAdapter(var poiList: ArrayList<PoiItem>) : RecyclerView.Adapter<LocationListAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            itemView.setOnClickListener {
                CrashTrail.getInstance().onClickEventEnter(it, LocationListAdapter::class.java)
                // The position can be `NO_POSITION` while the data is changing; ignoring such a
                // click avoids indexing `poiList` with -1.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                onItemClickListener?.onItemClick(poiList[adapterPosition])
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(poi: PoiItem)
    }

    var onItemClickListener: OnItemClickListener? = null

    /**
     * 是否显示下一页Icon
     */
    private var isShowNextIcon = false

    /**
     * Does not notify the adapter, so rows already bound keep their icon state until they are
     * bound again.
     */
    fun setShowNextIcon(isShow: Boolean) {
        isShowNextIcon = isShow
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        val itemView = inflater.inflate(R.layout.location_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return poiList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Recycled views keep their old margin, so both directions are set. For example, a view
        // bound at position 0 gets 10dp, and if it is later rebound at position 5 it is reset to
        // 0.
        val ll: ViewGroup.MarginLayoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        if (position == 0 && ll.topMargin == 0) {
            ll.topMargin = DeviceUtil.dip2px(10f)
            holder.itemView.layoutParams = ll
        } else if (position != 0 && ll.topMargin != 0) {
            ll.topMargin = 0
            holder.itemView.layoutParams = ll
        }
        holder.itemView.findViewById<ImageView>(R.id.next_icon).visibility = if (isShowNextIcon) View.VISIBLE else View.GONE
        holder.itemView.findViewById<TextView>(R.id.title_tv).text = poiList[position].title
        holder.itemView.findViewById<TextView>(R.id.info_tv).text = poiList[position].snippet
    }
}
