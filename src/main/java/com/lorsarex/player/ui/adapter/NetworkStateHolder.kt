/*
 * Shows a network state as a list row inflated from play_network_state_item. The row's message
 * line is visible with the state's msg text when a message exists, and removed from layout
 * otherwise. The companion inflates the row and maps a boolean to a visibility constant.
 */
package com.lorsarex.player.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import com.lorsarex.player.R
import com.melnetor.radioplayer.baselibrary.repository.NetworkState

class NetworkStateHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val progressBar: ProgressBar = view.findViewById(R.id.progress_bar)
    private val errorMsg: TextView = view.findViewById(R.id.error_msg)

    fun bindTo(networkState: NetworkState?) {
        // A null state and a state whose msg is null both give GONE, so the row then shows no
        // message line.
        errorMsg.visibility = toVisibility(networkState?.msg != null)
        errorMsg.text = networkState?.msg
    }

    companion object {
        fun create(parent: ViewGroup): NetworkStateHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.play_network_state_item, parent, false)
            return NetworkStateHolder(view)
        }

        fun toVisibility(constraint: Boolean): Int {
            return if (constraint) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }
}
