/*
 * Wraps a load status with optional data, message and throwable, built through the companion
 * factories. The status is fixed at construction, while data, message and throwable stay mutable.
 * The isSuccess, isError and isLoading helpers accept null, and a null result counts as an error.
 */
package com.galnevex.businesssdk.network.bean

/**
 * A generic class that holds a value with its loading status.
 * resource 资源
 */
class Result<T>(
    /**
     * Status of the resource.
     */
    @JvmField val status: Status,
    @JvmField var data: T?, @JvmField var message: String?
){

   /*
    * 状态
    * SUCCESS：成功
    * ERROR：错误
    * LOADING：加载中
    */
    enum class Status {
        SUCCESS, ERROR, LOADING
    }

    @JvmField
    var throwable: Throwable? = null

    /**
     * Leaves data and message null and sets only throwable.
     */
    constructor(status: Status, throwable: Throwable?) : this(status, null, null) {
        this.throwable = throwable
    }

    companion object {

        @JvmStatic
        fun <T> loading(): Result<T> {
            return Result(Status.LOADING, null, null)
        }

        @JvmStatic
        fun <T> success(): Result<T> {
            return Result(Status.SUCCESS, null, null)
        }

        @JvmStatic
        fun <T> error(message: String?): Result<T> {
            return Result(Status.ERROR, null, message)
        }

        @JvmStatic
        fun <T> success(data: T?): Result<T> {
            return Result(Status.SUCCESS, data, null)
        }

        @JvmStatic
        fun <T> error(data: T?, message: String?): Result<T> {
            return Result(Status.ERROR, data, message)
        }

        @JvmStatic
        fun <T> error(): Result<T> {
            // Unlike the other no-data factories, the message here is an empty string rather than
            // null.
            return Result(Status.ERROR, null, "")
        }

        @JvmStatic
        fun <T> success(data: T?, message: String?): Result<T> {
            return Result(Status.SUCCESS, data, message)
        }

        @JvmStatic
        fun <T> isSuccess(result: Result<T>?): Boolean {
            return result != null && result.status == Status.SUCCESS
        }

        @JvmStatic
        fun <T> isError(result: Result<T>?): Boolean {
            // Null counts as error, so isError(null) is true while isSuccess(null) and
            // isLoading(null) are false.
            return result == null || result.status == Status.ERROR
        }

        @JvmStatic
        fun <T> isLoading(result: Result<T>?): Boolean {
            return result != null && result.status == Status.LOADING
        }

        @JvmStatic
        fun <T> error(throwable: Throwable?): Result<T> {
            // Goes through the secondary constructor, so data and message are both null.
            return Result(Status.ERROR, throwable)
        }
    }
}
