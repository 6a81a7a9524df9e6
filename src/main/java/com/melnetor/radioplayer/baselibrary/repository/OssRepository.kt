package com.melnetor.radioplayer.baselibrary.repository

import com.melnetor.radioplayer.baselibrary.log.LogUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * Uploads pictures to the object storage and hands back their URL.
 *
 * Stand-in: the object storage service and its SDK are not part of this build, so nothing is sent
 * and every upload answers an empty URL, which callers treat as a failed upload.
 */
class OssRepository private constructor() {

    companion object {
        private const val TAG = "OssRepository"

        @Volatile
        private var instance: OssRepository? = null

        @JvmStatic
        fun getInstance(): OssRepository {
            return instance ?: synchronized(this) {
                instance ?: OssRepository().also { instance = it }
            }
        }
    }

    /**
     * Emits the URL of the uploaded file at path, or "" when it was not uploaded; a missing file
     * ends in an error. Works on the io scheduler and delivers on the main thread.
     */
    fun getUploadImageObserable(path: String): Observable<String> {
        return Observable.fromCallable {
            val file = File(path)
            if (!file.isFile) {
                throw IllegalArgumentException("no such file: $path")
            }
            LogUtil.w(TAG, "object storage not available, $path not uploaded")
            ""
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
