/*
 * Adds state checks and accessors to Res; succeeded also requires non-null data.
 */
package com.galnevex.businesssdk.network.bean

val Res<*>.succeeded
    get() = this is Res.Success && data != null

/**
 * Precondition: receiver must be Success, otherwise the cast throws.
 */
val <T> Res<T>.data: T
    get() = (this as Res.Success).data

val <T> Res<T>.errorMsg: String?
    get() = (this as Res.Error).throwable.message

val Res<*>.error
    get() = this is Res.Error


val Res<*>.loading
    get() = this is Res.Loading
