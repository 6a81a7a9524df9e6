/*
 * Pairs an installed package with its display name and flags, and sorts entries by ascending
 * priority, then open ones first, then by py ignoring case.
 */
package com.melnetor.radioplayer.device.entity

import android.content.pm.PackageInfo

data class PackageEntity(
    val packageInfo: PackageInfo, val appName: String, val py: String,
    val priority: Int, val lastUpdateTime: Long, var isOpen: Boolean
) :
    Comparable<PackageEntity> {
    override fun compareTo(other: PackageEntity): Int {
        return if (priority == other.priority) {
            if (isOpen == other.isOpen) {
                // Neither lastUpdateTime nor packageInfo affects the ordering.
                String.CASE_INSENSITIVE_ORDER.compare(py, other.py)
            } else {
                if (other.isOpen) 1 else -1
            }
        } else priority - other.priority
    }

}
