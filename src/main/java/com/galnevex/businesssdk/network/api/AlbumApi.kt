/*
 * Declares no members, so nothing can be requested through this interface.
 */
package com.galnevex.businesssdk.network.api

interface AlbumApi {

}
