/*
 * Shows a dialog listing the user's channels so that the audio passed in the "audio_entity"
 * argument can be collected into one of them. onCreate reads and checks the argument,
 * onViewCreated fills the header and installs the adapter, and onActivityCreated asks
 * CollectChannelViewModel for the channel list and shows the loading state until the list LiveData
 * delivers. Tapping a row collects at once when the channel type matches the audio or the channel
 * is type 3; otherwise the user must first confirm a replace. The view model's event LiveData then
 * closes the loading dialog and reports the result.
 */
package com.lorsarex.player.collect

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.constraint.Group
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lorsarex.player.R
import com.lorsarex.player.ui.dialog.CollectSuccessDialog
import com.billy.android.loading.Gloading
import com.bumptech.glide.Glide
import com.galtario.base.utils.SPUtil
import com.melnetor.radioplayer.baselibrary.entity.AudioEntity
import com.melnetor.radioplayer.baselibrary.entity.BaseBean
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent
import com.melnetor.radioplayer.baselibrary.fragment.BaseDialogFragment
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.push.DataCollectionManager
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.AppManager
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils
import com.melnetor.radioplayer.baselibrary.util.event.EventObserver
import com.melnetor.radioplayer.baselibrary.widget.YLCircleImageView
import com.melnetor.radioplayer.baselibrary.widget.dialog.LoadingDialog
import com.melnetor.radioplayer.baselibrary.widget.dialog.UCDialog
import com.melnetor.radioplayer.database.channel.ChannelBean

import java.util.ArrayList
import java.util.HashMap

import main.player.Magic

import org.greenrobot.eventbus.EventBus

class CollectChannelFragment : BaseDialogFragment() {

    val TAG = "CollectChannelFragment"
    var audioEntity: AudioEntity? = null
    var audioType: Magic.audio_type? = null
    var loadingDialog: LoadingDialog? = null
    var allChannelType = 0
    /**
     * When true, every row shows its type label in the normal colours, even for type 3 channels.
     * getChannelType then takes the tracking category from the audio, and a success toast says
     * replace instead of add.
     */
    var isShowReplaceView = false
    private lateinit var viewModel: CollectChannelViewModel
    private lateinit var adapter: ChannelListAdapter
    /**
     * Holds a copy of the root ConstraintLayout's constraints, captured in onViewCreated.
     */
    val set = ConstraintSet()
    /**
     * Main-looper handler, created on first use by onLoadRetry.
     */
    val handler by lazy {
        Handler(Looper.getMainLooper())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.also {
            audioEntity = it.getParcelable("audio_entity")
            audioType = audioEntity?.type
            LogUtil.i(TAG,"onCreate arguments audioType = $audioType  , audioEntity = $audioEntity" )
        }
        // A missing entity and a failed checkParam are handled alike: a toast is shown and the
        // dialog is dismissed.
        if (audioEntity == null || audioEntity?.checkParam() != true) {
            ToastUtil.showToast(R.string.play_noaudio_collect_error)
            dismiss()
        }
    }

    override fun initLoadingStatusView() {
        // The mHolder check wraps the RecyclerView with Gloading only once; its failed state shows
        // play_get_channel_failed and its retry goes to onLoadRetry.
        if (mHolder == null) {
            val map = HashMap<String, IntArray>()
            map["failed"] = intArrayOf(R.string.play_get_channel_failed, 0)
            if(requireView().findViewById<RecyclerView>(R.id.recyclerView) != null){
                mHolder = Gloading.getDefault().wrap(requireView().findViewById<RecyclerView>(R.id.recyclerView))
                        .withData(map)
                        .withRetry { onLoadRetry() }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.play_collect_channel_list_layout,container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast needs the inflated root to be a ConstraintLayout, otherwise it throws.
        set.clone((view as ConstraintLayout))
        // The view starts in list mode, with the device-connection group hidden.
        requireView().findViewById<Group>(R.id.connectDeviceGroup).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
        initRecyclerView()

        // The header reads live for the three types that isLive accepts and on-demand for every
        // other type.
        requireView().findViewById<TextView>(R.id.audioTypeTv).text = getString(if(isLive()) R.string.play_type_live else R.string.play_type_dibbling)
        requireView().findViewById<TextView>(R.id.audioTitleTv).text = audioEntity?.title ?: ""
        Glide.with(this)
                .load(audioEntity?.thumb ?: "")
                .placeholder(R.mipmap.ic_place_holder)
                .error(R.mipmap.ic_place_holder)
                .into(requireView().findViewById<YLCircleImageView>(R.id.thumbIv))

        requireView().findViewById<ImageView>(R.id.closeBtn).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.connectDeviceBtn).setOnClickListener {
            // The event is posted as sticky, so a subscriber that registers after MainActivity
            // starts still receives GO_DEVICE.
            EventBus.getDefault().postSticky(BaseEvent(EventTypeUtils.GO_DEVICE))
            RouteUtils.getUtilInstance().goActivity("/app/MainActivity")
        }

    }

    private fun initRecyclerView() {
        adapter = ChannelListAdapter()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is scoped to this fragment. The adapter already exists here because
        // onViewCreated runs before onActivityCreated.
        viewModel = ViewModelProviders.of(this).get(CollectChannelViewModel::class.java)
        viewModel.obtChannelList()
        showLoading()
        viewModel.channelList.observe(this, Observer {
            // A null list is ignored, so the loading state stays until a non-null list arrives.
            // Each emission replaces the whole list and redraws every row.
            it?.run {
                adapter.channelList = this
                adapter.notifyDataSetChanged()
                showLoadSuccess()
            }
        })

        viewModel.event.observe(this, EventObserver<BaseBean<Int>> {
            // 2 carries the collect result; for 1 and 3 only a failure is shown
            when(it.data) {
                // For codes 1 and 3 a success only closes the loading dialog. An error switches
                // the list to the Gloading failed view, which offers a retry.
                1, 3 -> {
                    dissmissLoadingDialog()
                    if(it.error != 0) {
                        showLoadFailed()
                    }
                }
                2 -> {
                    dissmissLoadingDialog()
                    if(it.error == 0) {
                        // The fragment is dismissed first. The follow-up runs 250 ms later against
                        // AppManager's current activity rather than this fragment.
                        dismiss()
                        Handler().postDelayed({
                            val currentActivity = AppManager.getAppManager().currentActivity();
                            // A null current activity makes both checks false, so it falls through
                            // to a toast. The success dialog appears at most once, because the
                            // "show_add_channel_dialog" flag defaults to true and is cleared after
                            // showing.
                            if (currentActivity?.isFinishing == false && currentActivity?.isDestroyed == false && SPUtil.getBoolean("show_add_channel_dialog", true)) {
                                CollectSuccessDialog(currentActivity).show();
                                SPUtil.putBoolean("show_add_channel_dialog", false);
                            } else {
                                if (isShowReplaceView) {
                                    ToastUtil.showToast(R.string.play_replace_channel_success)
                                } else {
                                    ToastUtil.showToast(R.string.play_addchannel_success)
                                }
                            }
                        }, 250)
                    }else{
                        // On a failed collect the server message is shown and the dialog stays
                        // open.
                        ToastUtil.showToast(it.msg)
                    }
                }
            }
        })
    }

    override fun onLoadRetry() {
        super.onLoadRetry()
        // The reload result comes back through the channelList observer, which clears the loading
        // state.
        handler.post {
            viewModel.obtChannelList()
        }
    }

    private fun isLive(): Boolean {
        return (audioType == Magic.audio_type.MUSIC_BROADCAST || audioType == Magic.audio_type.RADIO_BROADCAST || audioType == Magic.audio_type.RADIO_SELECTION)
    }

    inner class ChannelHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        /**
         * Row views are looked up once for each inflated row and reused when the row is rebound.
         */
        val channelIdTv = itemView.findViewById<TextView>(R.id.channelIdTv)
        val channelTypeTv = itemView.findViewById<TextView>(R.id.channelTypeTv)
        val channelNameTv = itemView.findViewById<TextView>(R.id.channelNameTv)
    }

    inner class ChannelListAdapter : RecyclerView.Adapter<ChannelHolder>() {
        /**
         * Starts empty, so getItemCount is 0 until the first list arrives.
         */
        var channelList = emptyList<ChannelBean>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelHolder {
            return ChannelHolder(LayoutInflater.from(context)
                    .inflate(R.layout.play_collect_channel_item_layout, parent, false))
        }

        override fun getItemCount(): Int {
            return channelList.size
        }

        override fun onBindViewHolder(holder: ChannelHolder, position: Int) {
            val bean = channelList[position]
            holder.channelNameTv.text = bean?.channelName
            holder.channelIdTv.text = getString(R.string.play_channel)+"${ bean?.channelNumber }"
            // Colours, visibility and text are set in every branch because holders are recycled.
            // Example with isShowReplaceView false: a type 3 row shows the empty-channel text in
            // grey with no type label, a type 1 row shows the live label, and any other type shows
            // the on-demand label.
            if (isShowReplaceView) {
                holder.channelNameTv.setTextColor(ApplicationUtils.getColorStateList(R.color.text_clr_353535))
                holder.channelIdTv.setTextColor(ApplicationUtils.getColorStateList(R.color.text_clr_353535))
                holder.channelTypeTv.setTextColor(ApplicationUtils.getColorStateList(R.color.color_999999))
                holder.channelTypeTv.visibility = View.VISIBLE
                holder.channelTypeTv.text = getString(if(bean?.channelType == 1) R.string.play_live_channel else R.string.play_point_channel)
            }else{
                if(bean?.channelType == 3){
                    holder.channelTypeTv.visibility = View.GONE
                    holder.channelNameTv.setTextColor(ApplicationUtils.getColorStateList(R.color.text_clr_999999))
                    holder.channelIdTv.setTextColor(ApplicationUtils.getColorStateList(R.color.text_clr_353535))
                    holder.channelNameTv.text = ApplicationUtils.getString(R.string.play_null_channel1)
                }else{
                    holder.channelNameTv.setTextColor(ApplicationUtils.getColorStateList(R.color.text_clr_353535))
                    holder.channelIdTv.setTextColor(ApplicationUtils.getColorStateList(R.color.text_clr_353535))
                    holder.channelTypeTv.setTextColor(ApplicationUtils.getColorStateList(R.color.color_999999))
                    holder.channelTypeTv.visibility = View.VISIBLE
                    holder.channelTypeTv.text = getString(if(bean?.channelType == 1) R.string.play_live_channel else R.string.play_point_channel)
                }
            }

            holder.itemView.setOnClickListener(object: View.OnClickListener{
                override fun onClick(v: View?) {
                    // A matching or type 3 channel is collected without replacing. Any other
                    // channel needs confirmation in a dialog that names the channel number; the
                    // positive button collects with isReplace true.
                    if(isSameType(bean)){
                        addAudiosToChannel(false, bean)
                    }else{
                        val message = (getString(R.string.play_channel) + "${ bean.channelNumber }") + "将被清空，确定替换吗？"
                        UCDialog(context)
                                .setContentText(message)
                                .setNegativeButton(null)
                                .setPositiveButton(object: DialogInterface.OnClickListener{
                                    override fun onClick(dialog: DialogInterface?, which: Int) {
                                        dialog?.dismiss()
                                        addAudiosToChannel(true, bean)
                                    }
                                })
                                .show()
                    }
                }
            })
        }

        /**
         * Shows the loading dialog, asks the view model to collect every audio id into the channel
         * and then records an analytics event. The outcome arrives later as event code 2 in the
         * observer set up in onActivityCreated.
         */
        fun addAudiosToChannel(isReplace: Boolean, bean: ChannelBean) {
            showLoadingDialog("正在添加到频道")
            viewModel.collectAudio(isReplace, bean, audio2ChannelType(), audioEntity!!.audioIds!!, audioType!!)
            var musicId = ""

            // Only the first id is reported. If the id list is empty, the caught exception leaves
            // musicId as an empty string.
            try {
                musicId = audioEntity!!.audioIds!![0].toString()
            }catch (e:Exception){
                e.printStackTrace()
            }
            // A null channelType is passed as 0. With isShowReplaceView false that gives 2, so the
            // event is logged with the on-demand labels.
            if (getChannelType(bean.channelType ?: 0) == 1) {
                DataCollectionManager.getInstance().addChannelEvent(musicId, audioEntity?.title ?: "", "直播", "电台", ArrayList(), ArrayList())
            } else {
                DataCollectionManager.getInstance().addChannelEvent(musicId, audioEntity?.title ?: "", "点播", "歌曲", ArrayList(), ArrayList())
            }
        }

        fun isSameType(bean: ChannelBean): Boolean {
            // Example: RADIO_UNICAST maps to 2, so a type 2 channel matches and a type 1 channel
            // does not. A type 3 channel always matches.
            return audio2ChannelType() == bean?.channelType || bean?.channelType == 3
        }

        private fun getChannelType(type: Int): Int {
            // For type 3 channels, or in replace view, the category follows the audio: 1 if
            // isLive, else 2. Otherwise it follows the channel: type 1 gives 1 and any other type
            // gives 2, for example 4 gives 2.
            return if (type == 3 || isShowReplaceView) {
                if (isLive()) 1 else 2
            } else {
                if (type == 1) 1 else 2
            }
        }
    }

    fun audio2ChannelType() : Int{
        // The four program and unicast types map to 2 and RADIO_UNICAST_NEW maps to 4. Every other
        // type, including a null audioType, falls to else and maps to 1.
        return when(audioType){
            Magic.audio_type.MUSIC_PROGRAM,
            Magic.audio_type.RADIO_PROGRAM,
            Magic.audio_type.RADIO_UNICAST,
            Magic.audio_type.MUSIC_UNICAST-> {
                2
            }
            Magic.audio_type.RADIO_UNICAST_NEW->{
                4
            }
            else -> {
                1
            }
        }
    }

    fun showLoadingDialog(msg: String) {
        // Nothing is shown when the fragment has no activity or the activity is finishing.
        activity?.run {
            if (!isFinishing) {
                // A single dialog is created once and reused. setMessage runs on every call, so
                // later calls replace the text given to the constructor.
                if (loadingDialog == null) {
                    loadingDialog = LoadingDialog(this, false, msg)
                }
                loadingDialog?.setMessage(msg)
                loadingDialog?.show()
            }
        }
    }

    fun dissmissLoadingDialog() {
        activity?.run {
            // Skipped while the activity is finishing; onDestroy then dismisses the dialog.
            if (!isFinishing) {
                loadingDialog?.dismiss()
            }
        }
    }

    override fun onDestroy() {
        // Dismisses whatever the activity's state, covering the case that dissmissLoadingDialog
        // skips.
        loadingDialog?.dismiss()
        super.onDestroy()
    }

}
