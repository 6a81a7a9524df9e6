/*
 * Album record with three fields that stay mutable after construction: firstProgramId,
 * lastProgramId and isAsc. Its string form leaves out isBaby.
 */
package com.melnetor.radioplayer.baselibrary.entity

data class AlbumEntity(val id: Long, var firstProgramId: Long,var lastProgramId: Long,
                       var isAsc:Boolean,val order: Int,val type: Int, val isBaby: Boolean) {
    override fun toString(): String {
        return "AlbumEntity(id=$id, firstProgramId=$firstProgramId, lastProgramId=$lastProgramId, isAsc=$isAsc, order=$order, type=$type)"
    }
}
