package com.lorsarex.player.ui.fragment

/**
 * Tags used to name this fragment and its child fragments.
 */
const val TAG = "PlayFragment"

const val INFO_TAG = "PlayInfoFragment"

const val TRACK_TAG = "TrackListFragment"
