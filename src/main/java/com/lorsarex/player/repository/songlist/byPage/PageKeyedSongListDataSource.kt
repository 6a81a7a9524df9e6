/*
 * Holds the log tag shared by this package's data sources.
 */
package com.lorsarex.player.repository.songlist.byPage

/**
 * Used by PageKeyedChannelDataSource's log calls.
 */
const val TAG = "PageKeyedChannelDataSource"
