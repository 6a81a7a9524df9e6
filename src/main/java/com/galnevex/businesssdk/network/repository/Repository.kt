/*
 * Contract that gives each repository object its typed API service through api.
 */
package com.galnevex.businesssdk.network.repository

interface Repository<T: Any> {
    val api: T
}
