/*
 * Shows a list of upload image states as thumbnails in a RecyclerView, with one extra footer cell
 * at the end when edit mode is on. getItemCount and getItemViewType decide where the footer goes.
 * onCreateViewHolder then inflates the matching layout. onBindViewHolder loads each thumbnail with
 * Glide and sets the loading and failure overlays from the state's type. It also wires clicks to
 * the three optional listeners that the setters install. Deleting an image removes it from the
 * list passed to the constructor, so that list changes in place, and then rebinds every row.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.adapter

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.data.state.UploadFileState
import com.wiseapm.agent.android.harvest.crash.CrashTrail

/**
 * mIsEdit is fixed at construction and controls three things: whether the footer row exists,
 * whether the upload overlays follow each state, and whether the delete icon is shown.
 */
class UploadImageAdapter(
    private val mContext: Context,
    private var mImageItemList: MutableList<UploadFileState>,
    private val mIsEdit: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * onCreateViewHolder compares only against ITEM_TYPE_NORMAL, so any other view type
         * inflates the footer layout.
         */
        const val ITEM_TYPE_NORMAL = 1
        const val ITEM_TYPE_FOOT = 2
    }

    /**
     * Each listener stays null until its setter is called, and every click handler checks for null
     * first, so with no listener set a click only reaches the CrashTrail call.
     */
    private var onItemClickListener: OnItemClickListener? = null
    private var onFootClickListener: OnFootClickListener? = null
    private var onDeleteListener: OnDeleteListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ITEM_TYPE_NORMAL) {
            ImageDataHolder(LayoutInflater.from(parent.context).inflate(R.layout.upload_image_item, parent, false))
        } else {
            FootHolder(LayoutInflater.from(parent.context).inflate(R.layout.upload_footview, parent, false))
        }
    }

    override fun getItemCount(): Int {
        // Example: 3 images give 4 rows in edit mode, the last being the footer, and 3 rows in
        // view mode.
        return if (mIsEdit) mImageItemList.size + 1 else mImageItemList.size
    }

    override fun getItemViewType(position: Int): Int {
        // With edit mode on and 3 images, itemCount is 4, so only position 3 is the footer.
        // Positions 0 to 2 equal list indices, which is why onBindViewHolder can index the list by
        // position directly.
        return if (mIsEdit && position == itemCount - 1) ITEM_TYPE_FOOT else ITEM_TYPE_NORMAL

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ImageDataHolder) {
            val uploadFileState = mImageItemList[position]
            // A local file takes priority over imgUrl. If both are null, no Glide load is started
            // for this row.
            if (uploadFileState.file != null) {
                Glide.with(mContext)
                    .load(uploadFileState.file?.uploadFile)
                    .placeholder(R.drawable.bg_file)
                    .into(holder.itemView.findViewById<AppCompatImageView>(R.id.image_upload))
            } else if (uploadFileState.imgUrl != null) {
                Glide.with(mContext)
                    .load(uploadFileState.imgUrl)
                    .placeholder(R.drawable.bg_file)
                    .into(holder.itemView.findViewById<AppCompatImageView>(R.id.image_upload))
            }
            val imgLoading = holder.itemView.findViewById<AppCompatImageView>(R.id.img_loading)
            // The cast requires that the img_loading view's drawable is an AnimationDrawable; any
            // other drawable throws ClassCastException here.
            val animation: AnimationDrawable = imgLoading.drawable as AnimationDrawable
            if (mIsEdit) {
                // Only types 1, 2 and 3 are handled; any other value leaves the overlays and
                // animation as they were.
                when (uploadFileState.type) {
                    // uploading: show the loading animation
                    1 -> {
                        holder.itemView.findViewById<LinearLayout>(R.id.layout_loading).visibility = View.VISIBLE
                        holder.itemView.findViewById<RelativeLayout>(R.id.layout_upload_fail).visibility = View.GONE
                        animation.start()
                    }
                    // uploaded
                    2 -> {
                        holder.itemView.findViewById<LinearLayout>(R.id.layout_loading).visibility = View.GONE
                        holder.itemView.findViewById<RelativeLayout>(R.id.layout_upload_fail).visibility = View.GONE
                        animation.stop()
                    }
                    // upload failed
                    3 -> {
                        holder.itemView.findViewById<LinearLayout>(R.id.layout_loading).visibility = View.GONE
                        holder.itemView.findViewById<RelativeLayout>(R.id.layout_upload_fail).visibility = View.VISIBLE
                        animation.stop()
                    }
                }
            } else {
                // In view mode both overlays are hidden whatever the type. The delete icon is made
                // INVISIBLE, so it keeps its layout space but cannot be tapped.
                holder.itemView.findViewById<LinearLayout>(R.id.layout_loading).visibility = View.GONE
                holder.itemView.findViewById<RelativeLayout>(R.id.layout_upload_fail).visibility = View.GONE
                holder.itemView.findViewById<AppCompatImageView>(R.id.image_delete).visibility = View.INVISIBLE
            }
            holder.itemView.setOnClickListener {
                CrashTrail.getInstance().onClickEventEnter(it, UploadImageAdapter::class.java)
                if (onItemClickListener != null) {
                    // The state and position passed here are the ones captured when the row was
                    // last bound.
                    onItemClickListener!!.onItemClick(uploadFileState, position)
                }
            }
            holder.itemView.findViewById<AppCompatImageView>(R.id.image_delete).setOnClickListener {
                CrashTrail.getInstance().onClickEventEnter(it, UploadImageAdapter::class.java)
                // The item is removed before the listener runs, so onDelete sees the list already
                // shortened. notifyDataSetChanged then rebinds every row, shifting later items
                // down one position while the footer stays last.
                mImageItemList.removeAt(position)
                if (onDeleteListener != null) {
                    onDeleteListener!!.onDelete(uploadFileState)
                }
                notifyDataSetChanged()
            }
        } else if (holder is FootHolder) {
            // The footer binds no data; tapping it only forwards onFootClick.
            holder.itemView.setOnClickListener {
                CrashTrail.getInstance().onClickEventEnter(it, UploadImageAdapter::class.java)
                if (onFootClickListener != null) {
                    onFootClickListener!!.onFootClick()
                }
            }
        }
    }

    /**
     * Neither holder caches child views, so every bind looks them up again with findViewById.
     */
    inner class ImageDataHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class FootHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnItemClickListener {
        fun onItemClick(taskImageData: UploadFileState, position: Int)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    interface OnFootClickListener {
        fun onFootClick()
    }

    fun setOnFootClickListener(onFootClickListener: OnFootClickListener) {
        this.onFootClickListener = onFootClickListener
    }

    interface OnDeleteListener {
        fun onDelete(uploadFileState: UploadFileState)
    }

    fun setOnDeleteListener(onDeleteListener: OnDeleteListener) {
        this.onDeleteListener = onDeleteListener
    }

}
