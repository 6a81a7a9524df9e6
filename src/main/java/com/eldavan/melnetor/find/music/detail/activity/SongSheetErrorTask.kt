/*
 * Posted to the UI thread when a response fails to parse. It closes the refresh indicator and
 * shows the failed view only before any successful load.
 */
package com.eldavan.melnetor.find.music.detail.activity

import kotlinx.android.synthetic.main.find_activity_all_resources.*

internal class SongSheetErrorTask(private val listener: SongSheetSocketListener): Runnable {

    override fun run() {
        val activity = listener.activity
        activity.srl_content.closeHeaderOrFooter()
        if (activity.isFirst) {
            activity.showLoadFailed()
        }
    }
}
