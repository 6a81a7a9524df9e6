/*
 * Central error handling: failures are wrapped in CaughtException and rethrown when debug mode is
 * on. Otherwise they are printed and passed to the reporter set by initErrorReporter.
 * Out-of-memory errors found within ten levels of the cause chain are always rethrown unwrapped.
 */
@file:JvmName("ErrorUtil")

package fm.qingting.common.exception

import java.io.PrintWriter
import java.io.StringWriter

val Throwable?.stackTraceString: String
    get() {
        return if (this == null) {
            ""
        } else {
            val result = StringWriter()
            val printWriter = PrintWriter(result)
            printStackTrace(printWriter)
            printWriter.flush()
            result.toString()

        }
    }

private var errorDebugMode = false

private var errorReporter: ((Throwable) -> Unit)? = null

fun initErrorReporter(debugMode: Boolean, reporter: (Throwable) -> Unit) {
    errorDebugMode = debugMode
    errorReporter = reporter
}

private fun Throwable?.isOutOfMemory(): Boolean {
    var p = this
    // Checks at most 10 links, so a very long or looping cause chain ends with false.
    for (i in 0 until 10) {
        if (p == null) {
            return false
        }
        if (p is OutOfMemoryError) {
            return true
        }
        p = p.cause
    }
    return false
}

/**
 * In release mode any caught Throwable turns into null, so a null returned by block itself looks
 * the same as a failure.
 */
inline fun <T> runReportingError(block: () -> T): T? = try {
    block()
} catch (ex: Throwable) {
    throwInDebugMode(ex)
    null
}

fun throwInDebugMode(msg: String, cause: Throwable) = throwInDebugMode(CaughtException(msg, cause))

fun throwInDebugMode(cause: Throwable) {
    if (cause.isOutOfMemory()) {
        //任何情况下OOM都应该向外传播，导致程序崩溃
        throw cause
    }

    // Reuses an existing CaughtException instead of wrapping it twice.
    val ex = cause as? CaughtException ?: CaughtException(cause)

    if (errorDebugMode) {
        throw ex
    }

    ex.printStackTrace()

    // Until initErrorReporter is called the reporter is null, so the exception is only printed.
    errorReporter?.invoke(ex)
}
