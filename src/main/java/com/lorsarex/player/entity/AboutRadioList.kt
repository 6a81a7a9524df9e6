/*
 * Pairs a type code with a podcast list; unlike its siblings, it has no order.
 */
package com.lorsarex.player.entity

import main.player.FindRadio

data class AboutRadioList(
        val type: Int,
        val radioList: List<FindRadio.AppPodcast>)
