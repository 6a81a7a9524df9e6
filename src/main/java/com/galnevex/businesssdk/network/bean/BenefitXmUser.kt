package com.galnevex.businesssdk.network.bean

/**
 * The account an ecological benefit is bound to as the business API answers it; the SDK hands it on.
 */
class BenefitXmUser
