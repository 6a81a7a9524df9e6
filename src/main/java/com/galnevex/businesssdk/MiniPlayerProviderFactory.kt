/*
 * Supplies the floating player provider as a function of a Context and creates a new
 * XMMiniPlayerProvider on every call.
 */
package com.galnevex.businesssdk

import android.content.Context
import com.galnevex.businesssdk.service.FloatingPlayerProvider
import com.galnevex.businesssdk.view.mini.XMMiniPlayerProvider

internal data object MiniPlayerProviderFactory : (Context) -> FloatingPlayerProvider {
    override fun invoke(context: Context): FloatingPlayerProvider = XMMiniPlayerProvider()
}
