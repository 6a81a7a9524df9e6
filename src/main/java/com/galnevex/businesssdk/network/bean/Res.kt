/*
 * Models a request outcome as exactly one of three states: success with data, error, or loading.
 */
package com.galnevex.businesssdk.network.bean

sealed class Res<out R> {

    data class Success<out T>(val data: T) : Res<T>()
    data class Error(val throwable: Throwable) : Res<Nothing>()
    object Loading : Res<Nothing>()
}
