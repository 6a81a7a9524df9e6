/*
 * Describes a request's outcome as a status, an optional message and an isAfter flag. The
 * constructor is private, so instances come only from the companion's constants and factories.
 */
package com.melnetor.radioplayer.baselibrary.repository

/**
 * Represents a network request status + message for Success and Error.
 */
data class NetworkState private constructor(
        val status: Status,
        val msg: String? = null,
        val isAfter : Boolean = true
) {
    companion object {
        val LOADED = NetworkState(Status.SUCCESS)
        val LOADING = NetworkState(Status.RUNNING)
        val EMPEY = NetworkState(Status.EMPEY)

        /**
         * The _BEFORE variants differ from their plain counterparts only in isAfter=false.
         */
        val LOADED_BEFORE = NetworkState(Status.SUCCESS, null, false)
        val LOADING_BEFORE = NetworkState(Status.RUNNING, null, false)
        val EMPEY_BEFORE = NetworkState(Status.EMPEY, null, false)

        /**
         * This overload keeps isAfter at its default of true.
         */
        fun error(msg: String?) = NetworkState(Status.FAILED, msg)

        fun error(msg: String?, after : Boolean) = NetworkState(Status.FAILED, msg, after)


        /**
         * Because this is a data class, state(Status.SUCCESS, true) compares equal to LOADED.
         */
        fun state(status: Status, isAfter: Boolean) = NetworkState(status, null, isAfter)
    }
}
