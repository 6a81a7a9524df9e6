/*
 * Exchanges a ticket for auth data by waiting on the repository call's result.
 */
package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.network.bean.TicketAuthData
import com.galnevex.businesssdk.network.repository.UserRepository

internal suspend fun fetchTicketAuthData(ticket: String): TicketAuthData {
    return UserRepository.ticketAuth(ticket).blockingGet()
}
