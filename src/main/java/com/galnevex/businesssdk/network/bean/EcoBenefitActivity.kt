package com.galnevex.businesssdk.network.bean

/**
 * The activity of an ecological benefit as the business API answers it; the SDK hands it on.
 */
class EcoBenefitActivity
