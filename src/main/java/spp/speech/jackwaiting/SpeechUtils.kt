/*
 * Starts the speech SDK singleton with the given app info, then turns on its manual mode, in that
 * order.
 */
package spp.speech.jackwaiting

import android.content.Context

import com.tencent.ai.sdk.control.SpeechManager

fun speechStartUp(context: Context, appinfo: String) {
    SpeechManager.getInstance().startUp(context, appinfo)
    SpeechManager.getInstance().setManualMode(true)
}
