package fm.qingting.common.exception

/**
 * 被捕获并上报（而不是让程序崩溃）的异常，包装原始异常
 */
class CaughtException : RuntimeException {
    constructor(cause: Throwable) : super(cause)
    constructor(msg: String, cause: Throwable) : super(msg, cause)
}
