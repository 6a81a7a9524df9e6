/*
 * Shows a bottom dialog with a title, a close button and a list of rows, each showing a thumbnail
 * image and a caption. onCreateView inflates the layout, finds the title and list views and
 * attaches the adapter. setTitle and setThumbList use these lateinit views, so both must run only
 * after onCreateView. The adapter reads the dialog's list on every count and bind. Each row click
 * goes to the registered item listener with the dialog and the row's item.
 */
package com.melnetor.radioplayer.baselibrary.widget.dialog

import android.content.Context
import android.support.v4.widget.TextViewCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.melnetor.radioplayer.baselibrary.R
import com.melnetor.radioplayer.baselibrary.listener.IThumb
import com.melnetor.radioplayer.baselibrary.widget.dialog.listener.OnItemClickListener

class ThumbMenuDialog<T: IThumb>(context : Context) : BaseBottomDialog(context) {
    protected lateinit var titleTv : TextView
    protected var title: CharSequence?= null
    /**
     * Matches the style that the one-argument setTitle passes.
     */
    protected var titleStyleId : Int = R.style.textView_black_sp15
    protected lateinit var recyclerView : RecyclerView
    /**
     * setThumbList replaces this reference instead of copying into it, and the adapter reads it
     * directly.
     */
    var list : List<T> = mutableListOf()
    protected var mOnItemClickListener: OnItemClickListener<T>? = null
    lateinit var mAdapter : ThumbAdapter

    override fun onCreateView(context: Context): View? {
        var view = View.inflate(context, R.layout.common_thumb_menu_dialog, null)
        titleTv = view.findViewById<TextView>(R.id.titleTv)
        recyclerView = view.findViewById<RecyclerView>(R.id.rv);
        // Any close-button tap cancels the dialog.
        view.findViewById<View>(R.id.closeBtn).setOnClickListener {
            cancel()
        }
        initView()
        return view
    }

    private fun initView() {
        mAdapter = ThumbAdapter()
        recyclerView.adapter = mAdapter
    }

    // Separate JVM name so it does not clash with the setter of the `title` property
    @JvmName("setTitle_2")
    fun setTitle(title: CharSequence): ThumbMenuDialog<T> {
        return setTitle(title, R.style.textView_black_sp15)
    }

    fun setTitle(title: CharSequence, styleId : Int): ThumbMenuDialog<T> {
        this.title = title
        titleStyleId = styleId
        // A null or empty title hides the title view instead of showing a blank line.
        setTextViewText(titleTv, title)
        setTextViewStyle(titleTv, styleId)
        return this
    }

    fun setThumbList(listTemp: List<T>): ThumbMenuDialog<T> {
        list = listTemp
        // Refreshes every row, because the whole list is replaced at once.
        mAdapter.notifyDataSetChanged()
        return this
    }

    private fun setTextViewStyle(textView: TextView?, styleId: Int) {
        // A style id of -1 keeps the view's current appearance. Any other id is applied.
        if (textView != null && styleId != -1) {
            TextViewCompat.setTextAppearance(textView, styleId)
        }
    }

    private fun setTextViewText(textView: TextView?, text: CharSequence?) {
        if (textView != null) {
            if (!TextUtils.isEmpty(text)) {
                textView.setText(text)
                textView.setVisibility(View.VISIBLE)
            } else {
                textView.setVisibility(View.GONE)
            }
        }
    }

    /**
     * An inner class, so it can read the dialog's list, context and listener.
     */
    inner class ThumbAdapter : RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView: View =
                LayoutInflater.from(dialog.context).inflate(R.layout.com_thumb_item_layout, parent, false)
            return ViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val thumb: T = list[position]
            // The placeholder shows while the image loads and stays if loading fails.
            Glide.with(dialog.getContext())
                .load(thumb.thumbUrl)
                .placeholder(R.mipmap.bg_place_holder)
                .error(R.mipmap.bg_place_holder)
                .into(holder.thumbnail)
            val nameTv: TextView = holder.nameTv
            nameTv.setText(thumb.titleText)
            holder.itemView.setOnClickListener(object: View.OnClickListener{
                override fun onClick(view: View?) {
                    // Passes -1 as the position, not the row index, so a listener must identify
                    // the row by the thumb argument.
                    mOnItemClickListener?.onItemClick(this@ThumbMenuDialog, -1, thumb)
                }
            })
        }
    }

    /**
     * Finds the caption and image views once per holder, so binding a row needs no view lookup.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameTv : TextView
        val thumbnail : ImageView

        init {
            nameTv = view.findViewById<TextView>(R.id.nameTv)
            thumbnail = view.findViewById<ImageView>(R.id.thumbIv)
        }
    }

    /**
     * Passing null removes the listener, and row clicks then do nothing.
     */
    fun setOnItemClickListener(onItemClickListener : OnItemClickListener<T>?): ThumbMenuDialog<T> {
        mOnItemClickListener = onItemClickListener
        return this
    }
}
