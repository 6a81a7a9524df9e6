/*
 * Chooses which detail lookup to run for the program the PlayerInfoManager singleton reports as
 * current. songDetail hands the repository's LiveData straight to observers. showTrackDetail reads
 * the current program type and id, converts the id to Long, and routes to the music, radio or live
 * FM method; the live FM call also passes the current program's songFrom.
 */
package com.lorsarex.player.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.melnetor.radioplayer.playercontrol.PlayerInfoManager

class PlayInfoViewModel(private val repository:PlayRepository) : ViewModel() {

    val songDetail =repository.songDetailLiveData

    // Loads details for the current program: type 0 is music, 2 is radio, 1 is live FM
    fun showTrackDetail() {
        // Any type other than 0, 1 or 2 matches no branch, so nothing is loaded.
        if (PlayerInfoManager.getManagerInstance().currentProgramType == 0) {
            // Any exception while reading or converting the id is printed and swallowed, so the
            // call just returns.
            try {
                getMusicDetail(PlayerInfoManager.getManagerInstance().currentProgramId.toLong())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (PlayerInfoManager.getManagerInstance().currentProgramType == 2) {
            try {
                getRadioDetail(PlayerInfoManager.getManagerInstance().currentProgramId.toLong())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (PlayerInfoManager.getManagerInstance().currentProgramType == 1) {
            try {
                getLiveFmDetail(
                    PlayerInfoManager.getManagerInstance().currentProgramId.toLong(),
                    PlayerInfoManager.getManagerInstance().currentProgram.songFrom
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    fun getMusicDetail(songId: Long) {
    }


    fun getRadioDetail(radioId: Long) {

    }

    fun getLiveFmDetail(fmId: Long, songFrom: String) {

    }

    fun getLiveRadioDetail(fmId: Long) {

    }


}
