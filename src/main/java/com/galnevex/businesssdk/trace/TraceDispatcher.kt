/*
 * Stores trace events through a repository and uploads them with the supplied uploader on an IO
 * coroutine scope. dispatch saves each event and, for app-start and page-exit events, starts an
 * upload pass at once. A polling loop, started at construction, runs a pass every 15 seconds. Both
 * paths go through one mutex, so upload passes never overlap. release stops the loop and cancels
 * the scope.
 */
package com.galnevex.businesssdk.trace

import com.galnevex.businesssdk.trace.model.TraceEvent
import com.galnevex.businesssdk.trace.uploader.TraceUploader
import com.galnevex.businesssdk.utils.Logger
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * trace 事件分发器
 *
 * 事件产生时写入数据库，由上传通道定期拉取上传。
 * 策略：
 * - AppStart / PageExit 事件：写入后立即触发一次上传
 * - 轮询上传：每 15 秒触发一次，每次最多上传 5 批（每批 10 条）
 * - 上传失败时增加重试计数
 */
class TraceDispatcher(private val uploader: TraceUploader) {

    private val repository = TraceRepository()
    /**
     * The SupervisorJob keeps one failing dispatch or loop coroutine from cancelling the scope and
     * its siblings.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /** 轮询上传任务 Job */
    private val uploadJob = AtomicReference<Job?>(null)

    /** 上传互斥锁 */
    private val uploadMutex = Mutex()


    init {
        startLoop()
    }

    /**
     * 上传待处理事件
     */
    private suspend fun uploadPendingEvents() {
        if (!scope.isActive) return
        uploadMutex.withLock {
            // Checked again after taking the lock, because release may cancel the scope while this
            // call waits for the lock.
            if (!scope.isActive) return
            processPendingEvents()
        }
    }

    /**
     * 处理待上传事件（上传成功后删除，失败后增加重试计数）
     */
    private suspend fun processPendingEvents() {
        var hasMore = true
        var batchCount = 0

        // There are at most 5 batches of BATCH_SIZE, so one pass uploads up to 50 events.
        while (hasMore && batchCount < 5 && scope.isActive) {
            val batch = repository.getPendingEvents(BATCH_SIZE)
            if (batch.isEmpty()) {
                hasMore = false
                break
            }

            var sentCount = 0
            for ((id, event) in batch) {
                // Returning here also skips the cleanupFailedEvents call at the end of the pass.
                if (!scope.isActive) return

                // 事件为空时直接删除
                if (event == null) {
                    // Null events are removed without counting toward sentCount.
                    repository.deleteEvents(listOf(id.toLong()))
                    continue
                }

                try {
                    uploader.uploadEventSync(event)
                    // 上传成功删除事件
                    repository.deleteEvents(listOf(id.toLong()))
                    sentCount++
                } catch (_: Exception) {
                    Logger.w(TAG, "上传失败: ${event.eventId}, id=$id")
                    // 上传失败增加重试计数
                    repository.incrementRetryCount(listOf(id.toLong()))
                }
            }

            // 如果这次成功数不足一半，停止继续尝试
            if (sentCount < batch.size / 2) {
                // Uses integer division. A batch of 10 with 4 successes stops the pass (4 < 5),
                // while 5 successes go on. A batch of 1 gives 0, so it never stops here.
                hasMore = false
            }

            batchCount++
        }

        // 清理失败事件
        repository.cleanupFailedEvents()
    }

    /**
     * 分发事件
     * 事件写入数据库，AppStart / PageExit 事件立即触发上传，其余由轮询上传。
     */
    fun dispatch(event: TraceEvent) {
        scope.launch {
            try {
                repository.saveEvent(event)
                if (event is TraceEvent.AppStart || event is TraceEvent.PageExit) {
                    uploadPendingEvents()
                }
            } catch (e: Exception) {
                Logger.e(TAG, "分发事件失败", e)
            }
        }
    }

    /**
     * 释放资源
     */
    fun release() {
        stopLoop()
        // Cancelling the scope also cancels dispatch coroutines that have not finished yet.
        scope.cancel()
    }

    /**
     * 启动循环上传：每隔 `UPLOAD_INTERVAL` 毫秒触发一次上传。
     */
    fun startLoop() {
        // Returns while a loop is still active, so calling this after the init call does not start
        // a second loop.
        if (uploadJob.get()?.isActive == true) return
        // Old failed events are cleaned once before the first pass. The first upload then runs at
        // once, with the 15-second delay following each pass.
        val job = scope.launch {
            // 清理旧的失败事件
            repository.cleanupFailedEvents()
            while (isActive) {
                try {
                    uploadPendingEvents()
                } catch (e: Exception) {
                    Logger.e(TAG, "轮询上传异常", e)
                }
                delay(UPLOAD_INTERVAL)
            }
        }
        uploadJob.set(job)
    }

    /**
     * 停止循环上传
     */
    fun stopLoop() {
        // Clearing the reference lets a later startLoop launch a new loop.
        val job = uploadJob.getAndSet(null)
        job?.cancel()
    }

    companion object {
        private const val TAG = "TraceDispatcher"
        /** 每批最多上传的事件数 */
        private const val BATCH_SIZE = 10
        /** 上传轮询间隔（毫秒）：15 秒 */
        private const val UPLOAD_INTERVAL = 15_000L
    }
}
