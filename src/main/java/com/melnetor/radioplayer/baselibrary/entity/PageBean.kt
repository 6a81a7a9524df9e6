/*
 * Paged response that adds pageIndex and totalCount to BaseBean's error, msg and data. The
 * secondary constructors chain into the primary one and supply defaults for the values they omit.
 */
package com.melnetor.radioplayer.baselibrary.entity

class PageBean<T>(
        var pageIndex: Int,
        var totalCount   : Int,
        error: Int,
        msg: String,
        data: T?) : BaseBean<T?>(error, msg, data) {

    constructor(pageIndex: Int, error: Int, msg: String) : this(pageIndex, 0, error, msg)

    constructor(error: Int, msg: String) : this(0, 0, error, msg)

    constructor(pageIndex: Int, totalCount: Int, error: Int) : this(pageIndex, totalCount, error, "")

    /**
     * Chains through the overload that takes an error code, so a page built from data alone gets
     * error 0 and msg "success".
     */
    constructor(pageIndex:Int,totalCount:Int,data:T):this(pageIndex,totalCount,0,data){
    }

    constructor(pageIndex:Int,totalCount:Int,error:Int,data:T):this(pageIndex,totalCount,error,"success",data)

    constructor(pageIndex:Int,totalCount:Int,error:Int,msg:String):this(pageIndex,totalCount,error,msg,null)
}
