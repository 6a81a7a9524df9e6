package com.lorsarex.player.viewmodel

/**
 * Event codes: collecting an item versus finding it already collected.
 */
const val EVENT_COLLECT = 1
const val EVENT_HAS_COLLECT = 2
