/*
 * Lets the user change their personal signature, in the same way as the nickname editor. The
 * current text comes in through ARG_SING and is prefilled with the cursor at its end. A
 * TextWatcher keeps a remaining-characters counter in step with the field. The done button sends
 * an id-and-signature update through UserRepository.modifyUser with the modifyUserEvent LiveData.
 * The observer on that LiveData dismisses the loading dialog, then either returns the new text
 * with RESULT_OK and goes back, or shows a failure toast.
 */
package com.lorsarex.usercenter.ui.fragment

import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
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
import com.melnetor.radioplayer.baselibrary.widget.dialog.LoadingDialog
import main.player.User

class EditPersonSignFragment : BaseFragment() {

	private var singText: String? = null

	private var modifyUserEvent: MutableLiveData<Event<BaseBean<Pair<Int, String>>>> = MutableLiveData()
	var loadingDialog: LoadingDialog? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		arguments?.let {
			singText = it.getString(ARG_SING)
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.uc_fragment_edit_person_sign, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		this.view!!.findViewById<TextView>(R.id.titleTv).apply {
			text = getString(R.string.uc_modify_sign)
		}
		this.view!!.findViewById<ImageButton>(R.id.backBtn).setOnClickListener {
			_mActivity.onBackPressed()
		}
		singText?.let {
			this.view!!.findViewById<EditText>(R.id.singEt).setText(it)
			this.view!!.findViewById<EditText>(R.id.singEt).requestFocus()
			this.view!!.findViewById<EditText>(R.id.singEt).setSelection(it.length)
			// Shows the remaining count over MAX_LENGTH; for example, a 12-character signature
			// gives 30 - 12 = 18, shown as 18/30.
			this.view!!.findViewById<TextView>(R.id.textLengthTv).text = "${MAX_LENGTH - it.length}/$MAX_LENGTH"
			showSoftInput(this.view!!.findViewById(R.id.singEt))
		}
		// The watcher is attached after the prefill, so the initial setText does not trigger it;
		// that is why the counter is set by hand just above.
		this.view!!.findViewById<EditText>(R.id.singEt).addTextChangedListener(mTextWatcher)
		this.view!!.findViewById<TextView>(R.id.endTv).setOnClickListener {
			// There is no empty check here, so an empty signature is sent too.
			this.view!!.findViewById<EditText>(R.id.singEt).text?.let {

				val req = User.user_info_detail_update_req.newBuilder().setId(UserInfoManager.getUserId())
						.setSignature(ByteString.copyFrom(it.toString().toByteArray()))
						.build()
				// Field code 6 goes with the new signature; the observer reads data.second back
				// from the reply.
				val params = Pair(6, it.toString())
				if (loadingDialog == null) {
					loadingDialog = LoadingDialog(context!!)
				}
				loadingDialog?.show()
				UserRepository.getInstance().modifyUser(context!!, req, params, modifyUserEvent)
			}
		}

		modifyUserEvent.observe(this, EventObserver {
			loadingDialog?.dismiss()
			if (it.error.equals(0)) {
				val bundle = Bundle()
				// The result is stored under ARG_NAME, the same key the nickname editor uses, so
				// callers read the new signature from ARG_NAME, not ARG_SING.
				bundle.putString(ARG_NAME, it.data.second)
				setFragmentResult(RESULT_OK, bundle)
				_mActivity.onBackPressed()
			} else {
				ToastUtil.showToast(R.string.uc_modify_user_failed)
			}
		})
	}

	/**
	 * onTextChanged saves the latest text in temp, and afterTextChanged uses its length for the
	 * counter; because it calls view!!, it may only fire while the fragment's view exists.
	 */
	internal var mTextWatcher: TextWatcher = object : TextWatcher {
		override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
		}

		private var editStart: Int = 0
		private var editEnd: Int = 0
		private var temp: CharSequence = ""

		override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
			temp = s
		}

		override fun afterTextChanged(s: Editable) {
			editStart = view!!.findViewById<EditText>(R.id.singEt).selectionStart
			editEnd = view!!.findViewById<EditText>(R.id.singEt).selectionEnd
			// For example, after typing 5 characters into an empty field, the counter reads 25/30.
			view!!.findViewById<TextView>(R.id.textLengthTv).text = "${MAX_LENGTH - temp.length}/$MAX_LENGTH"
		}
	}

	override fun onBackPressedSupport(): Boolean {
		hideSoftInput()
		return super.onBackPressedSupport()
	}

	override fun initLoadingStatusView() {
	}

	companion object {
		@JvmStatic
		fun newInstance(param: String) =
				EditPersonSignFragment().apply {
					arguments = Bundle().apply {
						putString(ARG_SING, param)
					}
				}
	}
}
