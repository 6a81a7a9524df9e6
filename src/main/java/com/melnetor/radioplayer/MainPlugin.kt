/*
 * Answers Dart method calls on the "flutter_to_original" channel, matching the method name against
 * fixed strings and running the matching native action. Every call gets exactly one result.success
 * reply, and an unknown name replies false. The signature query runs getCurrentSignatures, then
 * signatureToX509 on the first certificate, then digestHex for three algorithms. It reports
 * failures as a map with success set to false, not as a channel error. Actions that need an
 * activity use the one passed to the constructor, except initNotification, which goes through
 * ActivityUtil.
 */
package com.melnetor.radioplayer

import android.app.Activity
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import android.util.Log
import com.melnetor.radioplayer.util.ActivityUtil
import com.melnetor.radioplayer.util.ChannelUtil
import com.melnetor.radioplayer.util.Constants
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.ByteArrayInputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

class MainPlugin(activity: Activity) : FlutterPlugin, MethodChannel.MethodCallHandler {
    /// ===== 配置
    private var channel: MethodChannel? = null
    /**
     * This can be null; the signature query reports "activity_null" and moveTaskToBack is skipped
     * in that case.
     */
    private var activity: Activity? = activity
    /**
     * These hold the method names Dart must send. A name that matches none of them gets false
     * back.
     */
    private var initNotification="initNotification"
    private var backDesktop="backDesktop"
    private var getChannel="getChannel"
    private var showNotification="showNotification"
    private var toast="toast"
    private var initPlayer="initPlayer"
    private var getPackageSignatureInfo="getPackageSignatureInfo"
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // This channel has the same name as the one MainActivity registers, so whichever handler
        // is set last receives the calls.
        channel = MethodChannel(binding.binaryMessenger, "flutter_to_original")
        channel?.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setMethodCallHandler(null)
    }

    /**
     * Each branch replies through result.success once. Replying false to unknown names means Dart
     * gets false instead of a MissingPluginException.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // 结果反馈
        if (call.method == initNotification) {
            ActivityUtil.get().mainActivity.initNotification()
            result.success(true)
        }else if (call.method ==backDesktop){
            // Passing false sends the task to the back only if this activity is the task's root.
            activity?.moveTaskToBack(false)
            result.success(true)
        }else if (call.method == initPlayer) {
            MediaButtonService.getInstance().play()
            result.success(true)
        } else if (call.method == getPackageSignatureInfo) {
            result.success(getPackageSignatureInfo())
        }else if (call.method == getChannel) {
            result.success(ChannelUtil.getChannel(activity))
        }
        else if (call.method == showNotification) {
            // The arguments are read by position: title, text, lican, userId. For example
            // ["A","B",null,"7"] passes null as lican, because each element is cast to String?.
            var list = call.arguments<List<Any>>()
            var contentTitle: String? = null
            var contentText: String? = null
            var lican:String? = null
            if (list != null) {
                contentTitle = list[0] as String?
            }
            if (list != null) {
                contentText = list[1] as String?
            }
            if (list != null) {
                lican = list[2] as String?
            }
            var userId:String? = null
            if (list != null) {
                userId = list[3] as String?
            }
            ActivityUtil.get().notification.loadNotification(contentTitle, contentText,lican,userId);
            result.success(true)
        }
        else if (call.method == toast) {
            // Only the first list element is used as the toast text.
            var list = call.arguments<List<Any>>()
            var value: String? = null
            if (list != null) {
                value = list[0] as String?
            }
            Constants.mToastShow.showShort(value)
            result.success(true)
        }
        else {
            result.success(false)
        }
    }

    private fun getPackageSignatureInfo(): Map<String, Any> {
        // Without an activity the method returns early, and the map has no packageName.
        val currentActivity = activity ?: return mapOf("success" to false, "error" to "activity_null")

        return try {
            val packageName = currentActivity.packageName
            val packageManager: PackageManager = currentActivity.packageManager
            val signatures = getCurrentSignatures(packageManager, packageName)

            // An empty array here comes from a null signingInfo or a null signature array. It is
            // reported as "signatures_empty".
            if (signatures.isEmpty()) {
                val result = mapOf(
                    "success" to false,
                    "packageName" to packageName,
                    "error" to "signatures_empty"
                )
                Log.d("MainPlugin", "getPackageSignatureInfo=$result")
                return result
            }

            // Only the first certificate is hashed; signerCount still reports how many there were.
            // All three digests cover the same DER-encoded bytes.
            val certificate = signatureToX509(signatures.first())
            val sha1 = digestHex("SHA-1", certificate.encoded)
            val md5 = digestHex("MD5", certificate.encoded)
            val sha256 = digestHex("SHA-256", certificate.encoded)
            val result = mapOf<String, Any>(
                "success" to true,
                "packageName" to packageName,
                "signerCount" to signatures.size,
                "sha1" to sha1,
                "md5" to md5,
                "sha256" to sha256
            )
            Log.d("MainPlugin", "getPackageSignatureInfo=$result")
            result
        } catch (e: Throwable) {
            val result = mapOf<String, Any>(
                "success" to false,
                "packageName" to currentActivity.packageName,
                "error" to (e.message ?: e.toString())
            )
            Log.e("MainPlugin", "getPackageSignatureInfo error=$result", e)
            result
        }
    }

    @Suppress("DEPRECATION")
    @Throws(PackageManager.NameNotFoundException::class)
    private fun getCurrentSignatures(
        packageManager: PackageManager,
        packageName: String
    ): Array<Signature> {
        // API 28 (P) and above read SigningInfo, which accounts for key rotation. Older versions
        // use the deprecated GET_SIGNATURES flag, hence the @Suppress.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val packageInfo = packageManager.getPackageInfo(
                packageName,
                PackageManager.GET_SIGNING_CERTIFICATES
            )
            // signingInfo can be null, and that returns an empty array instead of throwing.
            val signingInfo = packageInfo.signingInfo ?: return emptyArray()
            // With several signers, all current signers are returned. With one, the rotation
            // history is returned instead, current certificate first.
            if (signingInfo.hasMultipleSigners()) {
                signingInfo.apkContentsSigners ?: emptyArray()
            } else {
                signingInfo.signingCertificateHistory?.reversedArray() ?: emptyArray()
            }
        } else {
            packageManager.getPackageInfo(
                packageName,
                PackageManager.GET_SIGNATURES
            ).signatures ?: emptyArray()
        }
    }

    /**
     * The Signature bytes are parsed as an X.509 certificate. If the factory returns another
     * certificate type, the cast throws and the caller's catch handles it.
     */
    @Throws(CertificateException::class)
    private fun signatureToX509(signature: Signature): X509Certificate =
        CertificateFactory.getInstance("X.509")
            .generateCertificate(ByteArrayInputStream(signature.toByteArray()))
            as X509Certificate

    @Throws(NoSuchAlgorithmException::class)
    private fun digestHex(
        algorithm: String,
        bytes: ByteArray
    ): String {
        val digest = MessageDigest.getInstance(algorithm).digest(bytes)
        // Each byte becomes two uppercase hex digits, and negative bytes print unsigned, so -1
        // gives "FF". Bytes 0x0A and 0xFF give "0A:FF". SHA-1's 20 bytes make 59 characters, MD5's
        // 16 make 47, and SHA-256's 32 make 95.
        return digest.joinToString(":") { "%02X".format(it) }
    }
}
