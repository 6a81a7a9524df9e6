package com.melnetor.radioplayer.baselibrary.repository

import com.melnetor.radio.magichttplibrary.network.MagicUrl
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import java.io.File

/**
 * Uploads pictures to the object storage host (MagicUrl.OSS_URL, reached through MagicUrl.of as
 * the other hosts) and hands back the URL that the host answers.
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
     * Emits the URL of the uploaded file at path, or "" when the host refused it; a missing file
     * or a failed connection ends in an error. Works on the io scheduler and delivers on the main thread.
     */
    fun getUploadImageObserable(path: String): Observable<String> {
        return Observable.fromCallable {
            val file = File(path)
            if (!file.isFile) {
                throw IllegalArgumentException("no such file: $path")
            }
            val request = Request.Builder()
                    .url(MagicUrl.of(MagicUrl.OSS_URL) + "image/" + System.currentTimeMillis() + "_" + file.name)
                    .put(RequestBody.create(MediaType.parse("image/*"), file)).build()
            OkHttpClient().newCall(request).execute().use { response ->
                val url = if (response.isSuccessful) JSONObject(response.body()!!.string()).optString("url") else ""
                LogUtil.w(TAG, "upload of $path answered ${response.code()} $url")
                url
            }
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
