/*
 * Shows a city picker as one list whose rows come from the common city list, with marker entries
 * in that list expanding into tag groups. getItemViewType reads each entry's initial: the history
 * and hot markers become rows holding a TagFlowLayout of the whole history or hot list, and every
 * other entry is a plain name row. Taps on either kind of row hand the chosen CityEntity to one
 * registered listener. setCityList swaps all three lists together but leaves redrawing to the
 * caller.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.data.CityEntity
import com.ixrovo.ehiscrowdPackage.ybkj.data.CityListEntity
import com.ixrovo.ehiscrowdPackage.ybkj.view.flowlayout.FlowLayout
import com.ixrovo.ehiscrowdPackage.ybkj.view.flowlayout.TagAdapter
import com.ixrovo.ehiscrowdPackage.ybkj.view.flowlayout.TagFlowLayout

class SelectCityAdapter(cityListEntity: CityListEntity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mCityListEntity: CityListEntity = cityListEntity
    /**
     * Cached from the entity so binds need no lookup; setCityList refreshes all three so they stay
     * in step with mCityListEntity.
     */
    private var mHistoryCityList: List<CityEntity>? = cityListEntity.historyCityList
    private var mHotCityList: List<CityEntity>? = cityListEntity.hotCityList
    private var mCommonCityList: List<CityEntity>? = cityListEntity.commonCityList
    private var onItemClickListener: OnItemClickListener? = null

    val cityList: CityListEntity get() {
        return mCityListEntity
    }

    /**
     * Does not notify the adapter, so rows keep showing the old lists until the caller triggers a
     * redraw.
     */
    fun setCityList(cityListEntity: CityListEntity) {
        mCityListEntity = cityListEntity
        mHistoryCityList = cityListEntity.historyCityList
        mHotCityList = cityListEntity.hotCityList
        mCommonCityList = cityListEntity.commonCityList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder? = when (viewType) {
            1 -> CommonCityHolder(LayoutInflater.from(parent.context).inflate(R.layout.activity_select_city_item, parent, false))
            2 -> HotCityHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_flow_city, parent, false))
            3 -> HistoryCityHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_flow_city, parent, false))
            else -> null
        }
        // getItemViewType only returns 1, 2 or 3, so the null branch is not reached for types from
        // this adapter.
        return viewHolder!!
    }

    override fun getItemCount(): Int {
        // Only the common list is counted; the hot and history lists appear through their marker
        // entries, so a common list of a history marker, a hot marker and one city gives 3 rows.
        return mCommonCityList?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CommonCityHolder) {
            val cityEntity = mCommonCityList?.get(position)
            cityEntity?.let { commonCityEntity ->
                holder.itemView.findViewById<TextView>(R.id.city_item_name).text = commonCityEntity.regionName

                holder.itemView.findViewById<TextView>(R.id.city_item_name).setOnClickListener {
                    onItemClickListener?.onItemClick(commonCityEntity)
                }
            }
        } else if (holder is HotCityHolder) {
            mHotCityList?.let { hotCityList ->
                holder.itemView.findViewById<TagFlowLayout>(R.id.flow_city).adapter = object : TagAdapter<CityEntity>(hotCityList) {

                    // Each tag is its own view inflated against the flow layout without being
                    // attached; the layout's root must be a TextView for the cast to hold.
                    override fun getView(parent: FlowLayout?, position: Int, t: CityEntity?): View {

                        return (LayoutInflater.from(holder.itemView.context)
                            .inflate(R.layout.item_tag_flow_city,
                                holder.itemView.findViewById<TagFlowLayout?>(R.id.flow_city),
                                false) as TextView).apply { text = t?.regionName }
                    }
                }
                // The tag position indexes the same hotCityList the TagAdapter was built from, so
                // it maps straight to the tapped city; returning true marks the click as handled.
                holder.itemView.findViewById<TagFlowLayout>(R.id.flow_city).setOnTagClickListener { _: View?, position: Int, _: FlowLayout? ->
                    onItemClickListener?.onItemClick(hotCityList[position])
                    true
                }
            }

        } else if (holder is HistoryCityHolder) {
            // Same binding as the hot row, but over the history list.
            mHistoryCityList?.let { historyCityList ->
                holder.itemView.findViewById<TagFlowLayout>(R.id.flow_city).adapter = object : TagAdapter<CityEntity>(historyCityList) {

                    override fun getView(parent: FlowLayout?, position: Int, t: CityEntity?): View {

                        return (LayoutInflater.from(holder.itemView.context)
                            .inflate(R.layout.item_tag_flow_city, holder.itemView.findViewById<TagFlowLayout?>(R.id.flow_city),
                                false) as TextView).apply { text = t?.regionName }
                    }
                }
                holder.itemView.findViewById<TagFlowLayout>(R.id.flow_city).setOnTagClickListener { _: View?, position: Int, _: FlowLayout? ->
                    onItemClickListener?.onItemClick(historyCityList[position])
                    true
                }
            }
        }
    }

    // 3: history cities, 2: hot cities, 1: common city row
      override fun getItemViewType(position: Int): Int {
        // For entries with initials 历史城市, 热门城市 and B this returns 3, 2 and 1; a null list gives a
        // null entry and so type 1.
        val cityEntity = mCommonCityList?.get(position)
        if ("历史城市" == cityEntity?.initial) {
            return 3
        } else if ("热门城市" == mCommonCityList?.get(position)?.initial) {
            return 2
        }
        return 1
    }

    inner class CommonCityHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    inner class HotCityHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    inner class HistoryCityHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(cityItem: CityEntity)
    }
}
