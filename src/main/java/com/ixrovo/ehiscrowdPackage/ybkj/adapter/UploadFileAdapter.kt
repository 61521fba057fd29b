/*
 * Shows a list of upload files in a RecyclerView, each row with a generic file icon, the file name
 * and, in edit mode, a loading, failed or plain state taken from UploadFileState.type. In edit
 * mode one extra footer row is appended after the files. The adapter removes entries from the list
 * it was given when a row's delete icon is tapped, then tells the delete listener and redraws.
 * Item, footer and delete events go to listeners registered through the setters, and each of those
 * calls is skipped while its listener is unset.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.adapter

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.data.state.UploadFileState

/**
 * mIsEdit decides whether the footer row exists and whether upload-state overlays and the delete
 * control are shown.
 */
class UploadFileAdapter(private val mContext: Context, private var mUploadFileItemList: MutableList<UploadFileState>,
                        private val mIsEdit: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val ITEM_TYPE_NORMAL = 1
        const val ITEM_TYPE_FOOT = 2
    }

    private var onFootClickListener: OnFootClickListener? = null
    private var onItemClickListener: OnItemClickListener? = null
    private var onDeleteListener: OnDeleteListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ITEM_TYPE_NORMAL) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.upload_image_item,
                    parent, false)
            UploadFileDataHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.upload_footview,
                    parent, false)
            FootHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return if (mIsEdit) {
            // With mIsEdit true and 3 files this returns 4, leaving position 3 for the footer;
            // without edit mode it returns 3 and there is no footer.
            mUploadFileItemList.size + 1
        } else {
            mUploadFileItemList.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only the last position in edit mode is the footer, so file positions always match
        // indexes into mUploadFileItemList.
        if (mIsEdit && position == itemCount - 1) {
            return ITEM_TYPE_FOOT
        }
        return ITEM_TYPE_NORMAL
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is UploadFileDataHolder) {
            val uploadFileState = mUploadFileItemList[position]
            
            //加载图片
            Glide.with(mContext).load(R.drawable.bg_file).into(holder.itemView.
                    findViewById<AppCompatImageView>(R.id.image_upload))
            holder.itemView.findViewById<TextView>(R.id.tv_file_name).visibility = View.VISIBLE
            // A file object's fileName takes precedence over the plain fileName field; if both are
            // null the text is not changed.
            if (uploadFileState.file != null) {
                holder.itemView.findViewById<TextView>(R.id.tv_file_name).text =
                        uploadFileState.file!!.fileName
            } else {
                if (uploadFileState.fileName != null) {
                    holder.itemView.findViewById<TextView>(R.id.tv_file_name).text = uploadFileState.fileName
                }
            }
            // This cast requires the img_loading view in the row layout to carry an
            // AnimationDrawable, otherwise binding throws ClassCastException.
            val drawable = holder.itemView.findViewById<AppCompatImageView>(R.id.img_loading)
                    .drawable as AnimationDrawable
            if (mIsEdit) {
                // Only types 1, 2 and 3 are handled; any other value leaves the overlays and
                // animation exactly as an earlier binding of this recycled view left them.
                when (uploadFileState.type) {
                    // upload failed
                    3 -> {
                        holder.itemView.findViewById<LinearLayout>(R.id.layout_loading)
                                .visibility = View.GONE
                        holder.itemView.findViewById<RelativeLayout>(R.id.layout_upload_fail)
                                .visibility = View.VISIBLE
                        drawable.stop()
                    }
                    // upload succeeded
                    2 -> {
                        holder.itemView.findViewById<LinearLayout>(R.id.layout_loading)
                                .visibility = View.GONE
                        holder.itemView.findViewById<RelativeLayout>(R.id.layout_upload_fail)
                                .visibility = View.GONE
                        drawable.stop()
                    }
                    // uploading
                    1 -> {
                        holder.itemView.findViewById<LinearLayout>(R.id.layout_loading)
                                .visibility = View.VISIBLE
                        holder.itemView.findViewById<RelativeLayout>(R.id.layout_upload_fail)
                                .visibility = View.GONE
                        drawable.start()
                    }
                }
            } else {
                // In read-only mode both overlays are hidden and the delete icon is made INVISIBLE
                // rather than GONE, so it keeps its space in the row.
                holder.itemView.findViewById<LinearLayout>(R.id.layout_loading)
                        .visibility = View.GONE
                holder.itemView.findViewById<RelativeLayout>(R.id.layout_upload_fail)
                        .visibility = View.GONE
                holder.itemView.findViewById<AppCompatImageView>(R.id.image_delete)
                        .visibility = View.INVISIBLE
            }
            // The position passed to the listener is the one captured at bind time; the full
            // refresh after each delete rebinds every row and so renews these captured positions.
            holder.itemView.setOnClickListener {
                onItemClickListener?.onItemClick(uploadFileState, position)
            }
            holder.itemView.findViewById<AppCompatImageView>(R.id.image_delete)
                    .setOnClickListener {
                // This removes the entry from the same list object the caller passed in, so the
                // caller's list shrinks too; the listener is told afterwards and
                // notifyDataSetChanged then recounts rows and moves the footer.
                mUploadFileItemList.removeAt(position)
                onDeleteListener?.onDelete(uploadFileState)
                notifyDataSetChanged()
            }
        } else if (holder is FootHolder) {
            // The footer carries no data, so its click passes nothing to the listener.
            holder.itemView.setOnClickListener {
                onFootClickListener?.onFootClick()
            }
        }

    }

    fun setOnFootClickListener(onFootClickListener: OnFootClickListener) {
        this.onFootClickListener = onFootClickListener
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    fun setOnDeleteListener(onDeleteListener: OnDeleteListener) {
        this.onDeleteListener = onDeleteListener
    }

    inner class UploadFileDataHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class FootHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnFootClickListener {
        fun onFootClick()
    }

    /**
     * Receives the tapped entry together with its adapter position, which equals its index in the
     * list.
     */
    interface OnItemClickListener {
        fun onItemClick(uploadFile: UploadFileState, position: Int)
    }

    /**
     * Called after the entry has already been removed from the adapter's list.
     */
    interface OnDeleteListener {
        fun onDelete(uploadFileState: UploadFileState)
    }
}
