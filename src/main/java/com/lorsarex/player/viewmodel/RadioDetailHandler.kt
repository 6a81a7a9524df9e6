package com.lorsarex.player.viewmodel

/**
 * The podcast program detail callback, under the name its related-radio handler uses for it.
 */
internal typealias RadioDetailHandler = RadioDetailCallback
