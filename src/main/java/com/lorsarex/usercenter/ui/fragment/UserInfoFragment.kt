/*
 * Profile editing screen. Each row opens a bottom menu, a picker or a child edit fragment, and the
 * chosen value is sent through UserInfoViewModel.modifyUser as a user_info_detail_update_req,
 * together with a pair of field code and display text. The modifyUserEvent observer closes the
 * loading dialog and, on success, redraws every field from UserInfoManager; on failure it shows a
 * toast. A new avatar arrives through ObtainPhotoHelper in onActivityResult, is uploaded with
 * OssRepository, and the returned URL is sent. onActivityCreated creates the ViewModel and
 * prefetches the location list, and onResume redraws and refetches the user's info.
 */
package com.lorsarex.usercenter.ui.fragment

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import com.lorsarex.usercenter.R
import com.lorsarex.usercenter.utils.UCDateUtils
import com.lorsarex.usercenter.viewmodel.UserInfoViewModel
import com.bumptech.glide.Glide
import com.google.protobuf.ByteString
import com.melnetor.radioplayer.baselibrary.entity.BaseBean
import com.melnetor.radioplayer.baselibrary.entity.LocationBean
import com.melnetor.radioplayer.baselibrary.fragment.BaseFragment
import com.melnetor.radioplayer.baselibrary.helper.ObtainPhotoHelper
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.repository.OssRepository
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import com.melnetor.radioplayer.baselibrary.util.event.EventObserver
import com.melnetor.radioplayer.baselibrary.widget.dialog.BottomMenuDialog
import com.melnetor.radioplayer.baselibrary.widget.dialog.DatePickerDialog
import com.melnetor.radioplayer.baselibrary.widget.dialog.LoadingDialog
import com.melnetor.radioplayer.baselibrary.widget.dialog.WheelPickerDialog
import com.melnetor.radioplayer.baselibrary.widget.dialog.listener.OnFinishClickListener
import com.melnetor.radioplayer.baselibrary.widget.dialog.listener.OnItemClickListener
import com.melnetor.radioplayer.baselibrary.widget.dialog.listener.OnItemSelectedListener
import com.melnetor.radioplayer.baselibrary.widget.dialog.listener.OnPositiveClickListener
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle
import com.trello.rxlifecycle2.LifecycleProvider

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.functions.Consumer

import java.util.Calendar

import kotlin.text.Charsets

import main.player.User

const val TAG: String = "UserInfoFragment"
/**编辑信息**/
const val HEAD_PHOTO = 1
/**
 * USER_NAME shares the value 2 with RQ_EDIT_NICKNAME, and SIGN shares 6 with RQ_EDIT_SING. The
 * first group matches the codes in the pairs passed to modifyUser (1, 3, 4, 5), while the RQ_
 * values match the startForResult request codes.
 */
const val USER_NAME = 2
const val SEX = 3
const val BIRTHDAY = 4

/**编辑地址**/
const val LOCATION = 5

/**编辑个性签名**/
const val SIGN = 6

/**编辑昵称**/
const val RQ_EDIT_NICKNAME = 2
/**编辑个性签名**/
const val RQ_EDIT_SING = 6

/**
 * 个人信息
 */

class UserInfoFragment : BaseFragment() {

    lateinit var viewModel: UserInfoViewModel

    /**
     * Lifecycle provider bound to this fragment; the avatar upload chain uses it to stop at
     * ON_DESTROY.
     */
    val provder: LifecycleProvider<Lifecycle.Event> = AndroidLifecycle.createLifecycleProvider(this)

    /**
     * Created on the first photo action with a 1:1 crop config and the result capped at 500 by
     * 500. The same instance launches the camera or gallery and later reads the result in
     * onActivityResult.
     */
    private val obtainPhotoHelper: ObtainPhotoHelper by lazy {
        ObtainPhotoHelper(ObtainPhotoHelper.UCropConfig.of(1f, 1f).withMaxResultSize(500, 500))
    }

    /**
     * Shared by every edit path: each path shows it before sending a request, and the event
     * observers or the upload error handler dismiss it.
     */
    var loadingDialog: LoadingDialog? = null

    companion object{
        fun newInstance():UserInfoFragment{
            return UserInfoFragment()
        }
    }
    override fun initLoadingStatusView() {

    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View
    {
        LogUtil.d("UserInfoFragment","onCreateView")
        return inflater.inflate(R.layout.uc_user_info_fragment,container,false)
    }

    override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        LogUtil.d("UserInfoFragment","onViewCreated")
        view.findViewById<TextView>(R.id.titleTv).text = getString(R.string.uc_information)
        view.findViewById<ImageButton>(R.id.backBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                _mActivity.onBackPressed()
            }
        })

        view.findViewById<TextView>(R.id.endTv).visibility = View.GONE

        view.findViewById<RelativeLayout>(R.id.headPhotoLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showPhotoDialog()
            }
        })

        view.findViewById<RelativeLayout>(R.id.nickNameLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val fragment = EditNickNameFragment.newInstance(UserInfoManager.getUserName())
                // Request code 2 (the value of RQ_EDIT_NICKNAME) is matched in onFragmentResult;
                // the current name is passed to the edit fragment.
                startForResult(fragment,2)
            }
        })
        view.findViewById<RelativeLayout>(R.id.sexLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showSexDialog()
            }
        })
        view.findViewById<RelativeLayout>(R.id.birthdayLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showDatePicker()
            }
        })
        view.findViewById<RelativeLayout>(R.id.locationLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A cached list opens the picker at once; otherwise a loading dialog is shown
                // while the list is fetched.
                if (viewModel.locationData.value != null) {
                    showLocationDialog(viewModel.locationData.value!!)
                } else {
                    if (loadingDialog == null) {
                        loadingDialog = LoadingDialog(context)
                    }
                    loadingDialog?.show()
                    viewModel.loadLocationData()
                    // This observer replaces the one of an earlier tap and removes itself on first
                    // delivery, so one picker opens when the list lands.
                    viewModel.locationData.removeObservers(this@UserInfoFragment)
                    viewModel.locationData.observe(this@UserInfoFragment,object : Observer<List<LocationBean>>{
                        override fun onChanged(t: List<LocationBean>?) {
                            viewModel.locationData.removeObservers(this@UserInfoFragment)
                            loadingDialog?.dismiss()
                            showLocationDialog(t!!)
                        }
                    })
                }
            }
        })
        view.findViewById<RelativeLayout>(R.id.signatureLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val fragment = EditPersonSignFragment.newInstance(UserInfoManager.getUserSign())
                // Request code 6 (the value of RQ_EDIT_SING) comes back through onFragmentResult.
                startForResult(fragment,6)
            }
        })

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        LogUtil.d("UserInfoFragment","onActivityCreated")
        // The ViewModel is created here, after onViewCreated has set the click listeners; those
        // listeners read it only when tapped.
        viewModel = ViewModelProviders.of(
                this, ViewModelProvider.AndroidViewModelFactory(
                ApplicationUtils.getApplication()))
                .get(UserInfoViewModel::class.java)
        // Prefetches the list so a later tap on the location row usually finds it cached; this is
        // skipped when the ViewModel survived with data already loaded.
        if (viewModel.locationData.value == null) {
            viewModel.loadLocationData()
        }
        // Every error event closes the loading dialog, and only code 1 shows the location-failure
        // toast.
        viewModel.errorTaskEvent.observe(this, EventObserver<Int> {
            loadingDialog?.dismiss()
            if (it == 1) {
                ToastUtil.showToast(R.string.uc_get_location_failed)
            }
        })
        // On success the fields are redrawn from UserInfoManager, not from the pair carried in the
        // event.
        viewModel.modifyUserEvent.observe(this, EventObserver<BaseBean<Pair<Int, String>>> {
            loadingDialog?.dismiss()
            if (it.error == 0) {
                updateViews()
            } else {
                ToastUtil.showToast(R.string.uc_modify_user_failed)
            }
        })

        // Receives the response requested in onResume; a null or failed response leaves the views
        // unchanged.
        viewModel.userLiveData.observe(this,object : Observer<BaseBean<User.user_info_detail_get_rsp>>{
            override fun onChanged(it: BaseBean<User.user_info_detail_get_rsp>?) {
                if(it!=null && it.error == 0){
                    updateViews()
                }
            }
        })
    }

    /**
     * Views are first drawn from UserInfoManager's stored values and then refreshed from the
     * server; user id 0 skips the request.
     */
    override fun onResume() {
        super.onResume()
        updateViews()
        val userId = UserInfoManager.getUserId()
        if(userId != 0){
            viewModel.getUserInfo(userId)
        }
    }

    /**
     * Each text field falls back to a placeholder string when empty, and the avatar shows
     * uc_head_icon while loading and on error. view!! requires the fragment's view to exist when
     * this runs.
     */
    fun updateViews(){
        val name = UserInfoManager.getUserName()
        view!!.findViewById<TextView>(R.id.nickNameTv).text = name
        val headUrl = UserInfoManager.getUserHeadUrl()
        Glide.with(this).load(headUrl)
                .placeholder(R.mipmap.uc_head_icon)
                .error(R.mipmap.uc_head_icon)
                .into(view!!.findViewById<CircleImageView>(R.id.headPhotoIv))
        val sex = UserInfoManager.getUserSex()
        view!!.findViewById<TextView>(R.id.sexTv).text = if(TextUtils.isEmpty(sex))getString(R.string.uc_not_set) else sex
        val signature = UserInfoManager.getUserSign()
        view!!.findViewById<TextView>(R.id.signatureTv).text = if(TextUtils.isEmpty(signature))getString(R.string.user_center_default_signature) else signature
        val birth = UserInfoManager.getUserBirth()
        view!!.findViewById<TextView>(R.id.birthdayTv).text = if(TextUtils.isEmpty(birth))getString(R.string.uc_not_set) else birth
        val address = UserInfoManager.getUserAddress()
        view!!.findViewById<TextView>(R.id.locationTv).text = if(TextUtils.isEmpty(address))getString(R.string.uc_not_set) else address
        val userSign = UserInfoManager.getUserSign()
        view!!.findViewById<TextView>(R.id.signatureTv).text = if(TextUtils.isEmpty(userSign))getString(R.string.user_center_default_signature) else userSign
    }

    override fun onActivityResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)
        if(activity != null){
            // The helper reads the camera, gallery or crop result; a non-null uri with a path
            // means an image is ready to upload, and anything else does nothing.
            val uri = obtainPhotoHelper.getPhotoByAtyResult(
                    this,requestCode, resultCode,data)
            if (uri != null && uri.path!=null){
                if (loadingDialog == null) {
                    loadingDialog = LoadingDialog(context)
                }
                loadingDialog?.show()
                // The upload chain is disposed at ON_DESTROY through provder, so callbacks stop
                // once the fragment is destroyed.
                OssRepository.getInstance().getUploadImageObserable(uri.path!!)
                        .compose(provder.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                        .subscribe(Consumer<String> {
                            // An empty URL counts as a failure. On success the loading dialog
                            // stays up until the modifyUserEvent observer dismisses it.
                            if (TextUtils.isEmpty(it)) {
                                loadingDialog?.dismiss()
                                ToastUtil.showToast(R.string.uc_upload_img_failed)
                            } else {
                                // The request carries the new head URL plus the current signature;
                                // the pair uses code 1, the value of HEAD_PHOTO, with the URL.
                                val req =
                                        User.user_info_detail_update_req.newBuilder()
                                                .setId(UserInfoManager.getUserId())
                                                .setHeadUrl(
                                                        ByteString.copyFrom(it,
                                                                Charsets.UTF_8))
                                                .setSignature(ByteString.copyFrom(
                                                UserInfoManager.getUserSign(),
                                                Charsets.UTF_8))
                                                .build()
                                viewModel.modifyUser(req,Pair(1,it))
                            }
                        },Consumer<Throwable> {
                            ToastUtil.showToast(R.string.uc_upload_img_failed)
                            loadingDialog?.dismiss()
                        })
            }
        }

    }

    override fun onFragmentResult(
            requestCode: Int,
            resultCode: Int,
            data: Bundle?)
    {
        super.onFragmentResult(requestCode, resultCode, data)
        // Cancelled edits do nothing; both handled request codes only redraw from UserInfoManager.
        if(resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == 2){
            updateViews()
        }else if(requestCode == 6){
            updateViews()
        }
    }

    override fun onDestroy() {
        // The dialog is dismissed and its reference dropped on destroy so it does not hold the context.
        loadingDialog?.dismiss()
        loadingDialog = null
        super.onDestroy()
    }

    fun showSexDialog() {
        if (activity != null) {
            BottomMenuDialog<String>(activity)
                    .setBackgroundResId(R.drawable.uc_bottom_dialog_bg)
                    .setPadding(0)
                    .setItems(arrayOf(getString(R.string.uc_man), getString(R.string.uc_woman)))
                    .setCancelButton(getString(R.string.cancel), R.style.textView_gray_sp15, null)
                    .setItemClickListener(object : OnItemClickListener<String> {
                        override fun onItemClick(
                                dialog: DialogInterface?,
                                position: Int,
                                data: String?)
                        {
                            dialog!!.dismiss()
                            // Item 0 (uc_man) maps to sex 1 and any other item to 2. The pair
                            // holds code 3 (SEX) and the chosen label.
                            val req = User.user_info_detail_update_req.newBuilder()
                                    .setId(UserInfoManager.getUserId())
                                    .setSex(if (position == 0) 1 else 2)
                                    .setSignature(ByteString.copyFrom(
                                            UserInfoManager.getUserSign(),
                                            Charsets.UTF_8
                                    ))
                                    .build()
                            val info: Pair<Int, String> = Pair(
                                    3, data!!
                            )
                            if (loadingDialog == null) {
                                loadingDialog = LoadingDialog(context)
                            }
                            loadingDialog?.show()
                            viewModel.modifyUser(req, info)
                        }

                    })
                    .show()

        }
    }

    fun showPhotoDialog() {
        if (activity != null) {
            BottomMenuDialog<String>(activity)
                    .setBackgroundResId(R.drawable.uc_bottom_dialog_bg)
                    .setPadding(0)
                    .setItems(arrayOf(getString(R.string.uc_camera), getString(R.string.uc_photo)))
                    .setCancelButton(getString(R.string.cancel), R.style.textView_gray_sp15, null)
                    .setItemClickListener(object : OnItemClickListener<String> {
                        override fun onItemClick(
                                dialog: DialogInterface?,
                                position: Int,
                                data: String?)
                        {
                            dialog!!.dismiss()
                            // Position 0 opens the camera and any other position opens the
                            // gallery; the picked image returns through onActivityResult.
                            if (position == 0) {
                                obtainPhotoHelper.openCamera(this@UserInfoFragment)
                            } else {
                                obtainPhotoHelper.pickImage(this@UserInfoFragment)
                            }
                        }

                    })
                    .show()
        }
    }

    fun showDatePicker() {
        if (activity != null) {
            val calendar = Calendar.getInstance()
            // Calendar.MONTH is zero-based, so +1 gives the picker a 1-based month for its upper
            // bound; in March the maximum month passed is 3.
            DatePickerDialog(activity)
                    .setDate(1995,5, 27)
                    .setMinAndMax(1900, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE))
                    .setFinishButton(null, object : OnFinishClickListener {
                        override fun onFinishClick(
                                dialog: DialogInterface?,
                                year: Int,
                                montOfYear: Int,
                                dayOfMonth: Int)
                        {
                            dialog!!.dismiss()
                            val cal = Calendar.getInstance()
                            cal.set(Calendar.YEAR, year)
                            // The callback month is 1-based, so -1 converts it back; montOfYear 3
                            // sets MONTH 2, which is March in Calendar.
                            cal.set(Calendar.MONTH, montOfYear - 1)
                            cal.set(Calendar.DATE, dayOfMonth)
                            // The string's format is set by UCDateUtils, and the same string goes
                            // into the request and into the pair with code 4 (BIRTHDAY).
                            val birth = UCDateUtils.dateToString(cal.time)
                            // Like every update in this file, the request also resends the current
                            // signature from UserInfoManager.
                            val req = User.user_info_detail_update_req.newBuilder()
                                    .setId(UserInfoManager.getUserId())
                                    .setBirth(ByteString
                                            .copyFrom(birth, Charsets.UTF_8))
                                    .setSignature(ByteString.copyFrom(
                                            UserInfoManager.getUserSign(),
                                            Charsets.UTF_8))
                                    .build()
                            val info: Pair<Int, String> = Pair(4, birth)
                            if (loadingDialog == null) {
                                loadingDialog = LoadingDialog(context)
                            }
                            loadingDialog?.show()
                            viewModel.modifyUser(req, info)

                        }
                    })
                    .show()
        }
    }

    /**
     * The list must be non-empty because list[0] seeds the middle wheel. Moving the left wheel
     * replaces the middle wheel's data with that entry's sub-list.
     */
    fun showLocationDialog(list: List<LocationBean>) {
        if (activity != null) {
            WheelPickerDialog<LocationBean, LocationBean.LocationEntity, Unit>(activity)
                    .setBackgroundResId(R.drawable.uc_bottom_dialog_bg)
                    .setSelectedItemTypeface(Typeface.DEFAULT)
                    .setIsShowMiddleView(true)
                    .setCyclic(true)
                    .setLeftWheelPicker(list, 0, object : OnItemSelectedListener<LocationBean> {
                        override fun onItemSelected(
                                dialog: WheelPickerDialog<*, *, *>,
                                data: LocationBean,
                                position: Int)
                        {
                            (dialog as WheelPickerDialog<LocationBean, LocationBean.LocationEntity, Unit>).setMiddlePickData(list[position].list)
                        }
                    })
                    .setMiddleWheelPicker(list[0].list, 0, null)
                    .setPositiveButton(null,
                            object :
                                    OnPositiveClickListener<LocationBean, LocationBean.LocationEntity, Unit> {
                                override fun onPositiveClick(
                                        dialog: WheelPickerDialog<LocationBean, LocationBean.LocationEntity, Unit>?,
                                        first: LocationBean,
                                        second: LocationBean.LocationEntity?,
                                        third: Unit?)
                                {
                                    dialog!!.dismiss()

                                    // Default values: country 86, province from the left wheel's
                                    // entry, and city from the middle wheel or, when nothing is
                                    // selected there, the left entry's cityId.
                                    var country = 86
                                    var province = first.id.toInt()
                                    var city = if (second != null) {
                                        second.id.toInt()
                                    } else {
                                        first.cityId.toInt()
                                    }
                                    var info: Pair<Int, String>
                                    var address = getString(R.string.uc_china) + "-" + first.name

                                    // For an entry of type 0, the middle wheel supplies the
                                    // country id and the whole address text, and province and city
                                    // are sent as -1.
                                    if (first.type == 0) {
                                        country = second!!.id.toInt()
                                        address = second.name
                                        province = -1
                                        city = -1

                                    } else {
                                        // The middle name is appended only when the selected left
                                        // entry has more than one sub-entry. Example: entry A with
                                        // sub-entries B and C, with B chosen, gives uc_china-A-B;
                                        // if A has only B, the address stays uc_china-A.
                                        val selectCity = dialog.leftPicker.currentItemPosition
                                        if (list[selectCity].list.size > 1) {
                                            address += "-" + second!!.name
                                        }

                                    }

                                    val req = User.user_info_detail_update_req.newBuilder()
                                            .setId(UserInfoManager.getUserId())
                                            .setCountry(country)
                                            .setProvince(province)
                                            .setCity(city)
                                            .setSignature(ByteString
                                                    .copyFrom(
                                                            UserInfoManager.getUserSign(),
                                                            Charsets.UTF_8))
                                            .build()
                                    // Code 5 matches LOCATION; the address text goes with it for
                                    // display.
                                    info = Pair(5, address)
                                    if (loadingDialog == null) {
                                        loadingDialog = LoadingDialog(context)
                                    }
                                    loadingDialog?.show()
                                    viewModel.modifyUser(req, info)

                                }
                            })
                    .show()
        }
    }
}
