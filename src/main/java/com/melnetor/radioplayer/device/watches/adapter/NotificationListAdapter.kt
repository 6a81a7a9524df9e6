/*
 * Lists apps with an on/off switch and reports each toggle to switchViewChangedLintener with the
 * bound position and entity. setData replaces the adapter's own list. The switch shows an entity's
 * isOpen only while hasNotificationPermission is true and shows off otherwise. Partial rebinds
 * with an "open" or "close" payload update the entity's flag and the switch without reloading the
 * icon or name.
 */
package com.melnetor.radioplayer.device.watches.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.melnetor.radioplayer.baselibrary.widget.SwitchView
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.entity.PackageEntity

import java.util.ArrayList

class NotificationListAdapter constructor(val context: Context, var hasNotificationPermission: Boolean) : RecyclerView.Adapter<NotificationListAdapter.NotificationHolder>() {

    interface SwitchViewChangedLintener {
        fun switchViewChanged(position: Int, packageEntity: PackageEntity, isToggleToOn: Boolean)
    }

    var switchViewChangedLintener: SwitchViewChangedLintener? = null

    /**
     * Rebinds every row so all switches follow the new permission state.
     */
    fun setNotificationPermission(enable: Boolean) {
        this.hasNotificationPermission = enable
        notifyDataSetChanged()
    }

    protected var list: MutableList<PackageEntity> = ArrayList()

    /**
     * Copies into the adapter's own list, so later changes to tList don't affect it; null or empty
     * input clears the list.
     */
    fun setData(tList: List<PackageEntity>?) {
        list.clear()
        if (!tList.isNullOrEmpty()) {
            list.addAll(tList)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.device_layout_notifycation_item, parent, false)
        return NotificationHolder(view)
    }

    inner class NotificationHolder(view: View) : RecyclerView.ViewHolder(view) {
        val appIcon: ImageView = view.findViewById(R.id.appIcon)
        val appNameTv: TextView = view.findViewById(R.id.appNameTv)
        val switchView: SwitchView = view.findViewById(R.id.switchView)

    }

    /**
     * Only the first payload is read; payloads other than "open" and "close" change nothing, and
     * an empty payload list falls through to a full bind.
     */
    override fun onBindViewHolder(holder: NotificationHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            val payload = payloads[0].toString()
            val entity = list[position]
            when (payload) {
                "open" -> {
                    entity.isOpen = true
                    holder.switchView.setOpened(true)
                }
                "close" -> {
                    entity.isOpen = false
                    holder.switchView.setOpened(false)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: NotificationHolder, position: Int) {
        val entity = list[position]
        // The same launcher drawable serves as placeholder and as fallback when loading fails.
        Glide.with(context)
                .load(entity.packageInfo.applicationInfo)
                .placeholder(R.drawable.svg_launcher)
                .error(R.drawable.svg_launcher)
                .into(holder.appIcon)
        holder.appNameTv.text = entity.appName
        // Without permission the switch shows off, while entity.isOpen keeps its stored value.
        holder.switchView.setOpened(if (hasNotificationPermission) entity.isOpen else false)
        holder.switchView.setOnStateChangedListener(object : SwitchView.OnStateChangedListener {
            override fun toggleToOn(view: SwitchView) {
                switchViewChangedLintener?.switchViewChanged(position, entity, true)
            }

            override fun toggleToOff(view: SwitchView) {
                switchViewChangedLintener?.switchViewChanged(position, entity, false)
            }
        })
    }

    /**
     * Returns the first entity with a matching package name, or null for a null or empty name or
     * when nothing matches.
     */
    fun findItemByPackageName(packageName: String?): PackageEntity? {
        if (TextUtils.isEmpty(packageName)) {
            return null
        }
        return list.find {
            packageName == it.packageInfo.packageName
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

}
