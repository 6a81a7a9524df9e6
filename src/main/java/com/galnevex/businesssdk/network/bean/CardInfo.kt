package com.galnevex.businesssdk.network.bean

/**
 * A content card (recommend, rank, album list) as the business API answers it; the SDK hands it on.
 */
class CardInfo
