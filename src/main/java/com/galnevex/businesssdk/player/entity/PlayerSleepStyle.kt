/*
 * Maps stored integer codes to sleep-timer choices and sorts each choice into a fixed minute
 * count, an episode count, or neither. Callers decode a code with fromValue and then ask for
 * minutes or episodes, getting 0 for any style outside that group.
 */
package com.galnevex.businesssdk.player.entity

enum class PlayerSleepStyle(val value: Int) {
    FIFTEEN_MINS(0),
    THIRTY_MINS(1),
    SIXTY_MINS(2),
    NINETY_MINS(3),
    CUSTOM_MINS(4),
    ONE_EPISODE(5),
    TWO_EPISODE(6),
    THREE_EPISODE(7),
    FIVE_EPISODE(8),
    NONE(9);

    companion object {
        /**
         * Any code with no matching entry, such as 10 or -1, decodes to NONE instead of failing.
         */
        fun fromValue(value: Int): PlayerSleepStyle {
            return PlayerSleepStyle.values().find { it.value == value } ?: PlayerSleepStyle.NONE
        }

        fun getEpisodes(style: PlayerSleepStyle): Int {
            return when (style) {
                PlayerSleepStyle.ONE_EPISODE -> 1
                PlayerSleepStyle.TWO_EPISODE -> 2
                PlayerSleepStyle.THREE_EPISODE -> 3
                PlayerSleepStyle.FIVE_EPISODE -> 5
                else -> 0
            }
        }

        /**
         * CUSTOM_MINS gives 0 here even though isTimeStyle counts it as a time style, so its
         * duration cannot be derived from this method.
         */
        fun getMinutes(style: PlayerSleepStyle): Int {
            return when (style) {
                PlayerSleepStyle.FIFTEEN_MINS -> 15
                PlayerSleepStyle.THIRTY_MINS -> 30
                PlayerSleepStyle.SIXTY_MINS -> 60
                PlayerSleepStyle.NINETY_MINS -> 90
                else -> 0
            }
        }

        fun isEpisodeStyle(style: PlayerSleepStyle): Boolean {
            return style in listOf(
                PlayerSleepStyle.ONE_EPISODE,
                PlayerSleepStyle.TWO_EPISODE,
                PlayerSleepStyle.THREE_EPISODE,
                PlayerSleepStyle.FIVE_EPISODE
            )
        }

        fun isTimeStyle(style: PlayerSleepStyle): Boolean {
            return style in listOf(
                PlayerSleepStyle.FIFTEEN_MINS,
                PlayerSleepStyle.THIRTY_MINS,
                PlayerSleepStyle.SIXTY_MINS,
                PlayerSleepStyle.NINETY_MINS,
                PlayerSleepStyle.CUSTOM_MINS
            )
        }
    }
}
