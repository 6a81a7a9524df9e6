/*
 * Groups observable data with its network state and a refresh action.
 */
package com.melnetor.radioplayer.baselibrary.repository

import android.arch.lifecycle.LiveData

data class Dataing<T>(
    val data: LiveData<T>,
    val networkState: LiveData<NetworkState>,
    val refresh: () -> Unit
)
