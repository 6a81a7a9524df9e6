/*
 * Lets the user change their nickname. The current name comes in through the ARG_NAME argument and
 * is prefilled in a length-limited field with the keyboard shown. The done button builds a
 * protobuf update request and hands it to UserRepository.modifyUser together with the
 * modifyUserEvent LiveData. The observer registered in onViewCreated reacts to replies on that
 * LiveData. It dismisses the loading dialog, then either returns the new name to the caller and
 * goes back, or shows a failure toast.
 */
package com.lorsarex.usercenter.ui.fragment

import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import com.lorsarex.usercenter.R
import com.lorsarex.usercenter.repository.UserRepository
import com.google.protobuf.ByteString
import com.melnetor.radioplayer.baselibrary.entity.BaseBean
import com.melnetor.radioplayer.baselibrary.fragment.BaseFragment
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import com.melnetor.radioplayer.baselibrary.util.event.Event
import com.melnetor.radioplayer.baselibrary.util.event.EventObserver
import com.melnetor.radioplayer.baselibrary.widget.ClearEditText
import com.melnetor.radioplayer.baselibrary.widget.EditTextLengthHelper
import com.melnetor.radioplayer.baselibrary.widget.dialog.LoadingDialog
import main.player.User

class EditNickNameFragment : BaseFragment() {

	private var nameText: String? = null

	/**
	 * The same LiveData is passed to every modifyUser call and observed once in onViewCreated; the
	 * Pair holds a field code and the submitted text.
	 */
	private var modifyUserEvent: MutableLiveData<Event<BaseBean<Pair<Int, String>>>> = MutableLiveData()
	var loadingDialog: LoadingDialog? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		arguments?.let {
			nameText = it.getString(ARG_NAME)
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.uc_fragment_edit_nick_name, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		this.view!!.findViewById<TextView>(R.id.titleTv).apply {
			text = getString(R.string.uc_edit_name)
		}
		this.view!!.findViewById<ImageButton>(R.id.backBtn).setOnClickListener {
			_mActivity.onBackPressed()
		}

		// Assigning filters replaces any filters set in the layout with the single filter from
		// EditTextLengthHelper, limit 36.
		this.view!!.findViewById<ClearEditText>(R.id.nickNameEt).filters = arrayOf(EditTextLengthHelper.getInstance().lengthResult(
				36))
		nameText?.let { name ->
			this.view!!.findViewById<ClearEditText>(R.id.nickNameEt).setText(name)
			this.view!!.findViewById<ClearEditText>(R.id.nickNameEt).requestFocus()
			// setText runs through the filter above, so if it shortens a long prefilled name,
			// name.length can exceed the text length and setSelection throws; the exception is
			// swallowed and the cursor stays where it is.
			try {
				this.view!!.findViewById<ClearEditText>(R.id.nickNameEt).setSelection(name.length)
			} catch (e: Exception) {
			}
			showSoftInput(this.view!!.findViewById(R.id.nickNameEt))
		}

		this.view!!.findViewById<TextView>(R.id.endTv).setOnClickListener {
			val nameEt = this.view!!.findViewById<ClearEditText>(R.id.nickNameEt)
			// TextUtils.isEmpty only checks length, so a name made only of spaces still passes and
			// is sent.
			if (TextUtils.isEmpty(nameEt.text)) {
				ToastUtil.showToast(R.string.uc_name_notnull)
				return@setOnClickListener
			}

			this.view!!.findViewById<ClearEditText>(R.id.nickNameEt).text?.let {

				// Besides the new nickname, the request also carries the signature stored in
				// UserInfoManager; Kotlin's toByteArray() encodes both strings as UTF-8.
				val req = User.user_info_detail_update_req.newBuilder().setId(UserInfoManager.getUserId())
						.setNickname(ByteString.copyFrom(it.toString().toByteArray()))
						.setSignature(ByteString.copyFrom(UserInfoManager.getUserSign().toByteArray()))
						.build()
				// The observer later reads data.second from the reply and returns it as the new
				// name.
				val params = Pair(2, it.toString())
				if (loadingDialog == null) {
					loadingDialog = LoadingDialog(context!!)
				}
				loadingDialog?.show()
				UserRepository.getInstance().modifyUser(context!!, req, params, modifyUserEvent)
			}
		}

		// Error 0 returns the name under ARG_NAME with RESULT_OK and pops the screen; any other
		// code keeps the screen open so the user can resubmit.
		modifyUserEvent.observe(this, EventObserver {
			loadingDialog?.dismiss()
			if (it.error.equals(0)) {
				val bundle = Bundle()
				bundle.putString(ARG_NAME, it.data.second)
				setFragmentResult(RESULT_OK, bundle)
				_mActivity.onBackPressed()
			} else {
				ToastUtil.showToast("修改失败")
			}
		})
	}

	/**
	 * Hides the keyboard before the default back handling runs, so it does not stay on screen
	 * after this fragment closes.
	 */
	override fun onBackPressedSupport(): Boolean {
		hideSoftInput()
		return super.onBackPressedSupport()
	}

	override fun initLoadingStatusView() {
	}

	companion object {
		@JvmStatic
		fun newInstance(param: String) =
				EditNickNameFragment().apply {
					arguments = Bundle().apply {
						putString(ARG_NAME, param)
					}
				}
	}
}
