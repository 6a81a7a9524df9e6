package com.galnevex.businesssdk.network.bean
