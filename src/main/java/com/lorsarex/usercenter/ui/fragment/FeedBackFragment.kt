/*
 * Builds a feedback screen where the user picks a problem kind, types a message and attaches
 * pictures, then posts them all to the server. The picture grid starts with a single "addPic"
 * entry. Its add button opens a camera-or-gallery menu through ObtainPhotoHelper. The picked image
 * comes back in onActivityResult, is uploaded through OssRepository, and the returned url is
 * handed to the adapter. commitFeedBack later reads the adapter's picPaths together with the form
 * fields and sends one request.
 */
package com.lorsarex.usercenter.ui.fragment

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioGroup

import com.lorsarex.usercenter.R
import com.lorsarex.usercenter.ui.adapter.FeedBackPicListAdapter
import com.lorsarex.usercenter.viewmodel.FeedBackViewModel
import com.melnetor.radio.magichttplibrary.listener.NetListener
import com.melnetor.radio.magichttplibrary.network.RetrofitUtil
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radioplayer.baselibrary.fragment.BaseFragment
import com.melnetor.radioplayer.baselibrary.helper.ObtainPhotoHelper
import com.melnetor.radioplayer.baselibrary.repository.OssRepository
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.glide.GlideApp
import com.melnetor.radioplayer.baselibrary.widget.dialog.BottomMenuDialog
import com.melnetor.radioplayer.baselibrary.widget.dialog.LoadingDialog
import com.melnetor.radioplayer.baselibrary.widget.dialog.listener.OnItemClickListener
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle
import com.trello.rxlifecycle2.LifecycleProvider
import org.json.JSONObject

class FeedBackFragment : BaseFragment(), FeedBackPicListAdapter.OnImageClickListener {
    override fun initLoadingStatusView() {

    }

    /**
     * Returns false for every non-negative position; only a negative pos gives true.
     */
    override fun onDelBtnClick(pos: Int): Boolean {
        return pos < 0
    }

    override fun onImageClick(pos: Int) {


    }

    override fun onAddBtnClick() {
        showPhotoDialog()
    }

    private lateinit var viewModel: FeedBackViewModel
    lateinit var adapter: FeedBackPicListAdapter;
    /**
     * Used in onActivityResult to dispose the upload subscription at ON_DESTROY, so its callbacks
     * stop once the fragment is destroyed.
     */
    val provder = AndroidLifecycle.createLifecycleProvider(this)
    var loadingDialog: LoadingDialog? = null
    /**
     * Built lazily on first use with a 1:1 crop capped at 200x200. The same instance launches the
     * picker in showPhotoDialog and parses the result in onActivityResult.
     */
    private val obtainPhotoHelper by lazy {
        ObtainPhotoHelper(
                ObtainPhotoHelper.UCropConfig.of(1f, 1f)
                        .withMaxResultSize(200, 200)
        )
    }
    /**
     * Serves both as the grid's span count and, converted to a float, as an adapter argument, so
     * the two stay in step.
     */
    val NUM_COLUMN = 4

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.uc_feed_back_fragment, container, false);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var glide = GlideApp.with(this);
        // Inside apply, adapter resolves to the RecyclerView's own property, so the new adapter is
        // set on the view. Its initial list holds only the "addPic" placeholder.
        this.view!!.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = GridLayoutManager(this@FeedBackFragment.context, NUM_COLUMN);
            itemAnimator = DefaultItemAnimator();
            adapter = FeedBackPicListAdapter(this@FeedBackFragment.context, arrayListOf("addPic"),
                    4, ApplicationUtils.getDimension(R.dimen.dp_10), glide, NUM_COLUMN.toFloat());
        }.run {
            // The lateinit field is filled here; commitFeedBack and onActivityResult would throw
            // if they ran before this.
            this@FeedBackFragment.adapter = adapter as FeedBackPicListAdapter;
            setNestedScrollingEnabled(false);
            this@FeedBackFragment.adapter.setOnImageClickListener(this@FeedBackFragment);
        }
        view.findViewById<View>(R.id.commitBtn).setOnClickListener { commitFeedBack(view) }
    }

    /**
     * Sends the text, the checked kind (1 to 4 in the group's order) and the uploaded pictures'
     * urls to V6/addsuggestion and shows the server's answer.
     */
    private fun commitFeedBack(view: View) {
        val group = view.findViewById<RadioGroup>(R.id.problemTypeGroup)
        // Each button's position in the group gives its kind, so a checked third child gives 2 + 1
        // = 3. With nothing checked, the id is -1, the lookup finds no view, indexOfChild returns
        // -1 and kind becomes 0.
        val kind = group.indexOfChild(group.findViewById(group.checkedRadioButtonId)) + 1
        val msg = view.findViewById<EditText>(R.id.feedbackEt).text.toString()
        // Two uploaded urls a and b become "a,b". A null list sends an empty string.
        val pics = adapter.picPaths?.joinToString(",") ?: ""
        val ctx = view.context
        // Sends the versionName of this app's own package, read from the package manager.
        val version = ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName
        RetrofitUtil.getInstance().callAppData(RetrofitUtil.getInstance().apiService.commitFeedBack(
                MagicUtil.getBabyToken(ctx), msg, android.os.Build.MODEL, android.os.Build.VERSION.RELEASE,
                pics, version, kind.toString()), object : NetListener {
            override fun onSuccess(response: String) {
                val answer = JSONObject(response)
                // The server's msg wins when present. If it is empty, code 0 shows the sent
                // string, while any other code, or a missing one (defaulting to -1), shows the
                // failed string. A response that is not JSON makes the JSONObject constructor
                // throw.
                ToastUtil.showToast(answer.optString("msg").ifEmpty {
                    ctx.getString(if (answer.optInt("code", -1) == 0) R.string.uc_feed_back_sent else R.string.uc_feed_back_failed)
                })
            }

            override fun onFailed(error: String) {
                // The error text is dropped; the user sees only the generic failure string.
                ToastUtil.showToast(R.string.uc_feed_back_failed)
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(FeedBackViewModel::class.java);

    }

    companion object {
        fun newInstance():FeedBackFragment {
            return FeedBackFragment()
        }


    }


    fun showPhotoDialog() {
        // When the fragment has no activity, no dialog is shown.
        activity?.let {
            BottomMenuDialog<String>(it)
                    .setBackgroundResId(R.drawable.uc_bottom_dialog_bg)
                    .setPadding(0)
                    .setItems(arrayOf(getString(R.string.uc_camera),
                            getString(R.string.uc_photo)))
                    .setItemClickListener(object : OnItemClickListener<String> {
                        override fun onItemClick(
                                dialog: DialogInterface,
                                id: Int,
                                item: String
                        ) {
                            dialog.dismiss()
                            // Id 0 is the first item (camera); any other id goes to the gallery.
                            if (id == 0) {//拍摄照片
                                obtainPhotoHelper.openCamera(this@FeedBackFragment)
                            } else {//本地相册
                                obtainPhotoHelper.pickImage(this@FeedBackFragment)
                            }
                        }
                    }).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var photo = obtainPhotoHelper.getPhotoByAtyResult(
                this,
                requestCode,
                resultCode,
                data
        )
        // Nothing happens when the helper gives no photo or the photo has no path.
        photo?.run {
            path?.let { uploadFile ->
                if (loadingDialog == null) {
                    loadingDialog = LoadingDialog(context)
                }
                loadingDialog?.run {
                    show()
                }
                OssRepository.getInstance()
                        .getUploadImageObserable(uploadFile)
                        .compose(provder.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                        .subscribe({ url ->
                            if (TextUtils.isEmpty(url)) {
                                loadingDialog?.dismiss()
                                ToastUtil.showToast(R.string.uc_upload_img_failed)
                            } else {
                                loadingDialog?.dismiss()
                                adapter.addPhotos(arrayListOf(url))
                            }
                        }, { throwable ->
                            ToastUtil.showToast(R.string.uc_upload_img_failed)
                            loadingDialog?.dismiss()
                        })
            }
        }

    }

}
