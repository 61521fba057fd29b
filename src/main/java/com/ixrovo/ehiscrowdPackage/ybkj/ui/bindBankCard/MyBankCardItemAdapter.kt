/*
 * Binds each BankCardData to a my_bank_card_item row showing its opening bank and its card number
 * passed through StringUtils.secrecy. The list is fixed at construction, and the activity replaces
 * the whole adapter on each update. Each ViewHolder attaches its click handler once in init. That
 * handler forwards the holder's current position to the callback stored by setOnItemClickListener,
 * so the callback can be set after holders exist.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui.bindBankCard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.data.BankCardData
import com.ixrovo.ehiscrowdPackage.ybkj.utils.StringUtils
import com.wiseapm.agent.android.harvest.crash.CrashTrail

class MyBankCardItemAdapter(list: ArrayList<BankCardData>) : RecyclerView.Adapter<MyBankCardItemAdapter.ViewHolder>() {
	private val list: List<BankCardData> = list

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyBankCardItemAdapter.ViewHolder {
		val view = LayoutInflater.from(parent.context)
				.inflate(R.layout.my_bank_card_item, parent, false)
		return ViewHolder(view)
	}

	override fun getItemCount(): Int {
		return list.size
	}

	override fun onBindViewHolder(holder: MyBankCardItemAdapter.ViewHolder, position: Int) {
		// Holders are recycled, so both branches must set visibility: VISIBLE only on row 0 and
		// GONE on every other row.
		holder.itemView.findViewById<View>(R.id.first_view)
				.visibility = if (position == 0) View.VISIBLE else View.GONE
		holder.itemView.findViewById<TextView>(R.id.bank_card_name_tv)
				.text = list[position].openBank
		holder.itemView.findViewById<TextView>(R.id.bank_card_num_tv)
				.text = StringUtils.secrecy(list[position].cardNum)
	}

	/**
	 * Stays null until set; clicks before that are ignored by the safe call.
	 */
	private var onItemClickListener: ((position: Int) -> Unit)? = null
	fun setOnItemClickListener(onItemClickListener: (position: Int) -> Unit) {
		this.onItemClickListener = onItemClickListener
	}

	inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		init {
			itemView.setOnClickListener {
                CrashTrail.getInstance().onClickEventEnter(it, MyBankCardItemAdapter::class.java);
                // The position is read at click time, not captured at bind, so it matches
                // whichever row this recycled holder currently shows.
                onItemClickListener?.invoke(adapterPosition)
            }
		}
	}
}
