/*
 * Shows the about screen: a fixed version label, a server check that flags a newer build, and rows
 * that open web pages for the about text, the user agreement and the privacy policy. When the view
 * is created it asks getNewVersion for the latest version code. It stores the parsed number as the
 * tag of newVersionTv and shows or hides the new-version icon. The update row's click handler
 * later reads that tag to decide whether to run AppUpdateHelper. Activity results go to the same
 * lazily built helper so its update flow can finish.
 */
package com.lorsarex.usercenter.ui.fragment

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.lorsarex.usercenter.R
import com.lorsarex.usercenter.viewmodel.AboutViewModel
import com.melnetor.radioplayer.baselibrary.fragment.BaseFragment
import com.melnetor.radioplayer.baselibrary.helper.AppUpdateHelper
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.repository.getNewVersion
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import com.melnetor.radioplayer.baselibrary.webview.WebViewUtils

class AboutFragment : BaseFragment() {
    private lateinit var viewModel: AboutViewModel

    companion object {
        fun newInstance(): AboutFragment {
            return AboutFragment()
        }
    }

    /**
     * Built on first use in onCreateView and shared by the update click and onActivityResult, so
     * one helper instance sees both the update request and its result.
     */
    private val appUpdateHelper : AppUpdateHelper by lazy {
        AppUpdateHelper()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        appUpdateHelper.setAudioCheckUpdate(false)
        return inflater.inflate(R.layout.uc_about_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This label, the versionCode below and the literal 2650 in the update click check
        // describe one build and must change together.
        requireView().findViewById<TextView>(R.id.versionTv).text = "V2.6.5"
        // version code of this build, compared with the latest one on the server
        val versionCode = 2650
        getNewVersion(UserInfoManager.getUserId(), versionCode.toString(),
            "android", null){
            LogUtil.i("UserInfoFragment", "AboutFragment versionEntity = ${it.data}")
            // Only a zero error code is handled. On any other code the tag stays null and the icon
            // keeps its layout default.
            if (0 == it.error) {
                // A version that fails to parse becomes 0, which is never above 2650, so the
                // screen shows the up-to-date tip. For example, "2700" gives 2700 > 2650 and shows
                // the icon.
                val newVersion = parseInt(it.data.version)
                requireView().findViewById<TextView>(R.id.newVersionTv)?.tag = newVersion
                if (newVersion > versionCode) {
                    requireView().findViewById<ImageView>(R.id.newVersionIv)?.
                        visibility = View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.newVersionTv)?.setText(R.string.uc_new_version_tip)
                    requireView().findViewById<ImageView>(R.id.newVersionIv)?.
                        visibility = View.GONE
                }
            }
        }
        initListener()
    }

    private fun initListener() {
        requireView().findViewById<RelativeLayout>(R.id.updateLayout).setOnClickListener {
            // Returns early only when the server has answered with a version of at most 2650. A
            // missing tag (no answer yet, or a nonzero error) still starts the update check.
            if (requireView().findViewById<TextView>(R.id.newVersionTv)?.tag != null && requireView().
                findViewById<TextView>(R.id.newVersionTv)!!.tag as Int <= 2650) {
                return@setOnClickListener
            }
            appUpdateHelper.checkAppUpdate(_mActivity, null, null)
        }

        requireView().findViewById<TextView>(R.id.aboutTv).setOnClickListener {
            WebViewUtils.goWebViewAty(getString(R.string.uc_about_us),
                "https://app.example/about")
        }

        requireView().findViewById<TextView>(R.id.userAgreementTv).setOnClickListener {
            WebViewUtils.goWebViewAty(getString(R.string.uc_user_agreement),
                "https://app.example/user/protocol")
        }

        requireView().findViewById<TextView>(R.id.privacyAgreementTv).setOnClickListener {
            WebViewUtils.goWebViewAty(getString(R.string.uc_privacy_agreement),
                "https://app.example/privacy/protocol")
        }
    }

    override fun initLoadingStatusView() {

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(AboutViewModel::class.java)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        appUpdateHelper.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Converts the server version string, returning 0 instead of throwing on text that is not an
     * integer.
     */
    private fun parseInt(str: String) : Int {
        try {
            return str.toInt()
        }catch (e : Exception){
            e.printStackTrace()
        }
        return 0
    }
}
