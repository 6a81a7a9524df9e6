package com.lorsarex.player.viewmodel

/**
 * The related-radio reply handler of a podcast program detail, under the name RadioDetailCallback
 * uses for it.
 */
internal typealias RadioRelevantListCallback = RadioDetailRadioTracksHandler
