/*
 * Logs the outcome of a config load when invoked as a (Boolean) -> Unit callback: a debug line on
 * true and an error line on false.
 */
package com.galnevex.businesssdk

import com.galnevex.businesssdk.utils.Logger

private data object ConfigLoadOutcomeLogger : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) {
            Logger.d("BusinessSDK", "Config loaded successfully")
        } else {
            Logger.e("BusinessSDK", "Failed to load config, using default settings")
        }
    }
}
