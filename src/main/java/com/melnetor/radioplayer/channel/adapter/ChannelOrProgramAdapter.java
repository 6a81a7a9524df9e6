/*
 * Binds one RecyclerView list that shows either channels (type 0) or a channel's programs (any
 * other type). It has a normal mode and a select/edit mode, switched by selectMode. Channel data
 * arrives through notifyData, which keeps the full list in results and the entries from index 2
 * onward in moveResults. Program data goes only into moveResults. Edit-mode rows, program rows,
 * drag moves, swipes and removals all index moveResults, and resetData later rebuilds results as
 * the first two channels followed by the reordered tail. Checked rows live in checkPositions and
 * are toggled by a "check" payload rebind, while a "play" payload only repaints the playing
 * highlight.
 */
package com.melnetor.radioplayer.channel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.helper.MyItemTouchCallback;
import com.melnetor.radioplayer.baselibrary.listener.OnItemTouchListener;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.util.PlayInfoUtil;
import com.melnetor.radioplayer.channel.R;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.eldavan.melnetor.device.DeviceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import main.player.Channel;
import main.player.Magic;

/**
 * T is never checked at runtime: channel binding casts items to ChannelBean and program binding
 * casts them to Channel.channel_audio, so the lists must hold the class that matches type.
 */
public class ChannelOrProgramAdapter<T> extends RecyclerView.Adapter<ChannelOrProgramHolder> implements MyItemTouchCallback.ItemTouchAdapter {

    private Context mContext;
    /**
     * Full channel list, bound only in normal channel mode.
     */
    private List<T> results = new ArrayList<>();
    /**
     * Channels from index 2 onward, or all programs; positions in checkPositions, drag indices and
     * removals all refer to this list.
     */
    private List<T> moveResults = new ArrayList<>();
    private boolean select;
    private OnItemTouchListener onItemTouchListener;
    /**
     * Layout positions stored as decimal strings, e.g. "3", so remove("3") removes by value rather
     * than by index.
     */
    private List<String> checkPositions = new ArrayList<>();
    private OnCheckChange onCheckChange;
    /**
     * 0 selects channel rows; any other value selects program rows. The one-argument constructor
     * leaves it at 0.
     */
    private int type;
    /**
     * -1 highlights no row, because layout positions are never negative.
     */
    private int playPosition = -1;
    /**
     * Copy of the last list passed to notifyData, kept so resetData can restore the two leading
     * channels.
     */
    private List<ChannelBean> channelBeans = new ArrayList<>();
    /**
     * While true, loadMoreProgramData also marks newly appended rows as checked.
     */
    private boolean isAllSelect = false;

    /**
     * Fired after each check toggle, once checkPositions has been updated and before the checkbox
     * is flipped.
     */
    public interface OnCheckChange {
        void onCheckChange();
    }

    public ChannelOrProgramAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public ChannelOrProgramAdapter(Context mContext, int type) {
        this.mContext = mContext;
        this.type = type;
    }

    /**
     * Example: five channels give results all five and moveResults the entries at indices 2, 3 and
     * 4; fewer than three channels leave moveResults empty. checkPositions is not cleared here.
     */
    public void notifyData(List<ChannelBean> datas) {
        channelBeans.clear();
        channelBeans.addAll(datas);
        results.clear();
        moveResults.clear();

        results.addAll((List<T>) datas);

        for (int i = 2; i < datas.size(); i++) {
            moveResults.add((T) datas.get(i));
        }

        notifyDataSetChanged();
    }

    /**
     * Replaces moveResults only; results and checkPositions are left as they are.
     */
    public void notifyProgramData(List<Channel.channel_audio> datas) {
        moveResults.clear();
        moveResults.addAll((List<T>) datas);
        notifyDataSetChanged();
    }

    /**
     * Appends a page of programs and reports only the new range as inserted.
     */
    public void loadMoreProgramData(List<Channel.channel_audio> datas) {
        // The old size is taken before appending, so the inserted range starts there: 20 rows plus
        // 10 new gives notifyItemRangeInserted(20, 10).
        int start = moveResults.size();
        moveResults.addAll((List<T>) datas);

        if (isAllSelect) {
            // Extends the checked run from the current count of checked entries, e.g. 20 entries
            // "0".."19" plus 10 new rows adds "20".."29".
            for (int i = checkPositions.size(); i < moveResults.size(); i++) {
                checkPositions.add(i + "");
            }
        }

        notifyItemRangeInserted(start, datas.size());
    }

    @Override
    public ChannelOrProgramHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChannelOrProgramHolder(LayoutInflater.from(mContext).inflate(R.layout.item_channel_or_program, parent, false));
    }

    @Override
    public void onBindViewHolder(ChannelOrProgramHolder holder, int position, List<Object> payloads) {
        // With no payload, this falls back to a full bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // The "play" payload repaints only the highlight and the playing icon, not the text or
            // images.
            if (payloads.get(0).equals("play")) {
                if (holder.getLayoutPosition() == playPosition) {
                    holder.clItem.setBackgroundColor(mContext.getResources().getColor(R.color.color_6547A3_95));
                    holder.ivProgramPlaying.setImageResource(R.drawable.icon_playing);
                    holder.ivProgramPlaying.setVisibility(View.VISIBLE);
                } else {
                    holder.clItem.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                    holder.ivProgramPlaying.setImageResource(R.mipmap.test_icon_playing);
                    holder.ivProgramPlaying.setVisibility(View.INVISIBLE);
                }
            } else {
                // Any other payload, here the "check" sent by row taps, toggles the row: the
                // checkbox's current state decides whether the position is removed or added.
                LogUtil.debug("onBindViewHolder position：" + holder.getLayoutPosition());
                boolean checked = holder.cbChannel.isChecked();
                if (checked) {
                    checkPositions.remove("" + holder.getLayoutPosition());
                } else {
                    checkPositions.add("" + holder.getLayoutPosition());
                }

                if (onCheckChange != null) {
                    onCheckChange.onCheckChange();
                }
                // The box is flipped directly because this partial bind skips the full bind that
                // would restore it from checkPositions.
                holder.cbChannel.setChecked(!checked);
            }
        }

    }

    @Override
    public void onBindViewHolder(ChannelOrProgramHolder holder, int position) {
        if (type == 0) {
            initChannelViewHolder(holder, position);
        } else {
            initProgramViewHolder(holder, position);
        }
    }

    /**
     * Triggers a full rebind; pass -1 to clear the highlight. In program mode the value is a
     * position in moveResults.
     */
    public void setPlayPosition(int play) {
        this.playPosition = play;
        notifyDataSetChanged();
    }

    private void initProgramViewHolder(final ChannelOrProgramHolder holder, int position) {
        // Reads by layout position rather than by the position argument.
        Channel.channel_audio audio = (Channel.channel_audio) moveResults.get(holder.getLayoutPosition());

        //免费单
        if (audio.getAudioFree() == 1) {
            // A flag of 1 shows the buy icon. Any other value hides it, which also resets a
            // recycled view.
            holder.ivBuy.setVisibility(View.VISIBLE);
        }else {
            holder.ivBuy.setVisibility(View.GONE);
        }

        // canPlay is used only to choose the text colours further down.
        boolean canPlay= PlayInfoUtil.isCanPlay(audio);

        // In edit mode the checkbox and drag handle are shown and the playing indicator is hidden.
        if (select) {
            holder.cbChannel.setBackgroundResource(R.drawable.channel_selector_edit_cb);
            holder.ivMore.setVisibility(View.VISIBLE);
            holder.ivProgramPlaying.setImageResource(R.mipmap.test_icon_playing);
            holder.ivProgramPlaying.setVisibility(View.INVISIBLE);
            holder.cbChannel.setVisibility(View.VISIBLE);
            holder.ivMore.setImageResource(R.mipmap.channel_move_icon);
            // The listener is cleared first so the setChecked calls below cannot fire a listener
            // left on a recycled view.
            holder.cbChannel.setOnCheckedChangeListener(null);
            if (checkPositions.isEmpty()) {
                holder.cbChannel.setChecked(false);
            } else {
                if (checkPositions.contains("" + holder.getLayoutPosition())) {
                    holder.cbChannel.setChecked(true);
                } else {
                    holder.cbChannel.setChecked(false);
                }
            }

            // ACTION_DOWN on the handle starts a drag through onItemMove. Returning false lets the
            // event continue to other handlers.
            holder.ivMore.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (onItemTouchListener != null) {
                        onItemTouchListener.onItemMove(holder);
                    }
                }
                return false;
            });

            // Removes the normal-mode more-click listener that a reused view may still carry.
            holder.ivMore.setOnClickListener(null);

            // A tap asks for a partial rebind with the "check" payload, and the payload branch of
            // onBindViewHolder does the toggling.
            holder.clItem.setOnClickListener(v -> {
                notifyItemChanged(holder.getLayoutPosition(), "check");
            });
        } else {
            if (holder.getLayoutPosition() == playPosition) {
                holder.clItem.setBackgroundColor(mContext.getResources().getColor(R.color.color_6547A3_95));
                holder.ivProgramPlaying.setImageResource(R.drawable.icon_playing);
                holder.ivProgramPlaying.setVisibility(View.VISIBLE);
            } else {
                holder.clItem.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                holder.ivProgramPlaying.setImageResource(R.mipmap.test_icon_playing);
                holder.ivProgramPlaying.setVisibility(View.INVISIBLE);
            }
            holder.cbChannel.setVisibility(View.GONE);
            holder.ivMore.setImageResource(R.mipmap.channel_more_icon);
            // This no-op listener replaces the drag-start listener a reused edit-mode view may
            // still carry.
            holder.ivMore.setOnTouchListener((v, event) -> {
                return false;
            });
            holder.ivMore.setOnClickListener(v -> {
                if (onItemTouchListener != null) {
                    onItemTouchListener.onItemMoreClick(holder.getLayoutPosition());
                }
            });
            holder.clItem.setOnClickListener(v -> {
                if (onItemTouchListener != null) {
                    onItemTouchListener.onItemClick(holder.getLayoutPosition());
                }
            });
        }

        if(canPlay){
            holder.tvChannelNumber.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tvChannelName.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        }else {
            holder.tvChannelNumber.setTextColor(mContext.getResources().getColor(R.color.color_999999_50));
            holder.tvChannelName.setTextColor(mContext.getResources().getColor(R.color.color_999999_50));
        }

        // In program rows tvChannelNumber shows the program name and tvChannelName shows the info
        // text.
        holder.tvChannelNumber.setText(MagicUtil.convertText(audio.getAudioName()));

        String audioInfo = getAudioInfo(audio);
        holder.tvChannelName.setText(audioInfo);

        String imgUrl = MagicUtil.convertText(audio.getAudioUrl());
        // The placeholder shows while the image loads and stays if loading fails.
        Glide.with(mContext).load(imgUrl).placeholder(R.mipmap.ic_place_holder).error(R.mipmap.ic_place_holder).into(holder.ivChannelIcon);
    }

    /**
     * For RADIO_UNICAST_NEW the info is a count wrapped in a fixed phrase. Otherwise it is
     * comma-separated "prefix_label" entries reduced to their labels.
     */
    String getAudioInfo(Channel.channel_audio audio) {
        if (audio.getType() == Magic.audio_type.RADIO_UNICAST_NEW) {//标签单播 ：共xxx个节目
            return "共" + MagicUtil.convertText(audio.getAudioInfo()) + "个节目";
        } else {
            String audioInfo = MagicUtil.convertText(audio.getAudioInfo());

            String[] splitAudioInfo = audioInfo.split(",");
            // Example: "1_Rock,2_Pop" gives "Rock,Pop"; an entry without "_", such as "Jazz", is
            // kept whole, and "a_b_c" keeps only "b".
            if (splitAudioInfo.length > 1) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < splitAudioInfo.length; i++) {
                    String[] split = splitAudioInfo[i].split("_");
                    if (split.length > 1) {
                        sb.append(split[1]);
                    } else {
                        sb.append(split[0]);
                    }
                    sb.append(",");
                }
                audioInfo = sb.toString();
                // The loop always appends a trailing comma, and this removes it.
                if (audioInfo.lastIndexOf(",") == audioInfo.length() - 1) {
                    audioInfo = audioInfo.substring(0, audioInfo.lastIndexOf(","));
                }
            } else {
                // Example: "1_Rock," splits on "," to one element because trailing empties are
                // dropped, so it lands here as "Rock,". The replace call then strips the comma to
                // give "Rock".
                String[] split = audioInfo.split("_");
                if (split.length == 2) {
                    audioInfo = split[1];
                }
                audioInfo = audioInfo.replace(",", "");
            }
            return audioInfo;
        }
    }

    /**
     * Edit mode binds from moveResults and normal mode binds from results, matching getItemCount.
     */
    private void initChannelViewHolder(ChannelOrProgramHolder holder, int position) {
        holder.tvChannelType.setVisibility(View.VISIBLE);

        if (select) {
            //编辑状态
            ChannelBean channelBean = ((ChannelBean) moveResults.get(holder.getLayoutPosition()));

            // Edit row p is entry p+2 of the full list, numbered from 1, so p+3 is shown; the
            // first movable row shows 3.
            String name = String.format(mContext.getResources().getString(R.string.string_channel_format), position + 3);
            String type = "";

            int channelType = channelBean.getChannelType();

            holder.ivMask.setAlpha(0.0f);
            holder.tvChannelNumber.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tvChannelName.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            // This is overridden by checkPositions further down. It is set here only as the default
            // before the type checks.
            holder.cbChannel.setChecked(true);
            // A reused view may still show the box of a channel that can't be edited.
            holder.cbChannel.setBackgroundResource(R.drawable.channel_selector_edit_cb);

            // Only types 1, 2 and 4 get a label. Any other type gets the can-not-check box and is
            // unchecked. Unless the channel number is 3, that row is also masked, its box made
            // unclickable and its text dimmed.
            if (channelType == 1) {
                type = mContext.getResources().getString(R.string.string_live);
            } else if (channelType == 2) {
                type = mContext.getResources().getString(R.string.string_demand);
            } else if (channelType == 4) {
                type = mContext.getResources().getString(R.string.string_demand);
            } else {
                if (channelBean.getChannelNumber() != 3) {
                    holder.ivMask.setAlpha(1f);
                    holder.cbChannel.setClickable(false);
                    holder.tvChannelNumber.setTextColor(mContext.getResources().getColor(R.color.color_999999_50));
                    holder.tvChannelName.setTextColor(mContext.getResources().getColor(R.color.color_999999_50));
                }
                holder.cbChannel.setBackgroundResource(R.drawable.channel_shape_edit_can_not_check);
                holder.cbChannel.setChecked(false);
                holder.tvChannelType.setVisibility(View.GONE);
            }

            // Edit row 0 is full-list index 2, so it uses the same fixed icon as normal-mode
            // position 2.
            if (holder.getLayoutPosition() == 0) {
                Glide.with(mContext).load(R.mipmap.channel_default_icon_three).placeholder(R.mipmap.ic_place_holder).error(R.mipmap.ic_place_holder).into(holder.ivChannelIcon);
            } else {
                String url = channelBean.getChannelIcon();
                Glide.with(mContext).load(url).placeholder(R.mipmap.ic_place_holder).error(R.mipmap.ic_place_holder).into(holder.ivChannelIcon);
            }

            holder.tvChannelType.setText(type);

            holder.tvChannelNumber.setText(name);
            holder.cbChannel.setVisibility(View.VISIBLE);

            // Channel number 3 gets no handle, so it cannot be dragged by the handle.
            if (channelBean.getChannelNumber() == 3) {
                holder.ivMore.setVisibility(View.GONE);
            } else {
                holder.ivMore.setVisibility(View.VISIBLE);
                holder.ivMore.setImageResource(R.mipmap.channel_move_icon);
            }
            // The box shows whether the row is recorded in checkPositions, which select-all fills.
            holder.cbChannel.setChecked(checkPositions.contains("" + holder.getLayoutPosition()));

            holder.ivMore.setOnTouchListener((v, event) -> {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (onItemTouchListener != null) {
                        LogUtil.debug("拖拽移动");
                        onItemTouchListener.onItemMove(holder);
                    }
                }
                return false;
            });

            holder.ivMore.setOnClickListener(null);

            holder.clItem.setOnClickListener(v -> {
                // Only types 1, 2 and 4 can be edited, so a tap checks no other row.
                if (channelType == 1 || channelType == 2 || channelType == 4) {
                    notifyItemChanged(holder.getLayoutPosition(), "check");
                }
            });


            holder.tvChannelName.setText(channelBean.getChannelName());
        } else {
            // Normal mode: positions 0 and 1 hide both the more button and the type label, and
            // position 2 hides only the label.
            String number = null;
            ChannelBean channelBean = ((ChannelBean) results.get(position));
            if (position == 0 || position == 1) {
                holder.ivMore.setVisibility(View.INVISIBLE);
                holder.tvChannelType.setVisibility(View.INVISIBLE);
            } else if (position == 2) {
                holder.tvChannelType.setVisibility(View.INVISIBLE);
                holder.ivMore.setVisibility(View.VISIBLE);
            } else {
                holder.ivMore.setVisibility(View.VISIBLE);
            }
            // Numbered from 1, so position 0 shows 1.
            number = String.format(mContext.getResources().getString(R.string.string_channel_format), position + 1);

            holder.tvChannelNumber.setText(number);
            // The first row's icon depends on the checked device: device type 2 with either of two
            // product models gets the alternate icon. Any other device, or no device, gets the
            // standard icon.
            if (holder.getLayoutPosition() == 0) {
                int defaultImg = R.mipmap.channel_default_icon_one;
                if (DeviceManager.getInstance().getCheckedNewDeviceBean() != null) {
                    if (DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceType() == 2) {
                        if (DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceProductModel().equals("MW-RWL")
                        || DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceProductModel().equals("MW-RLX_WL")) {
                            defaultImg = R.mipmap.wl_channel_default_icon_one;
                        } else {
                            defaultImg = R.mipmap.channel_default_icon_one;
                        }
                    } else {
                        defaultImg = R.mipmap.channel_default_icon_one;
                    }
                } else {
                    defaultImg = R.mipmap.channel_default_icon_one;
                }
                Glide.with(mContext).load(defaultImg).placeholder(R.mipmap.ic_place_holder).error(R.mipmap.ic_place_holder).into(holder.ivChannelIcon);
            } else if (holder.getLayoutPosition() == 1) {
                Glide.with(mContext).load(R.mipmap.channel_default_icon_two).placeholder(R.mipmap.ic_place_holder).error(R.mipmap.ic_place_holder).into(holder.ivChannelIcon);
            } else if (holder.getLayoutPosition() == 2) {
                Glide.with(mContext).load(R.mipmap.channel_default_icon_three).placeholder(R.mipmap.ic_place_holder).error(R.mipmap.ic_place_holder).into(holder.ivChannelIcon);
            } else {
                String iconUrl = channelBean.getChannelIcon();
                Glide.with(mContext).load(iconUrl).placeholder(R.mipmap.ic_place_holder).error(R.mipmap.ic_place_holder).into(holder.ivChannelIcon);
            }

            if (holder.getLayoutPosition() == playPosition) {
                holder.clItem.setBackgroundColor(mContext.getResources().getColor(R.color.color_6547A3_95));
                holder.ivProgramPlaying.setImageResource(R.drawable.icon_playing);
                holder.ivProgramPlaying.setVisibility(View.VISIBLE);
            } else {
                holder.clItem.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                holder.ivProgramPlaying.setImageResource(R.mipmap.test_icon_playing);
                holder.ivProgramPlaying.setVisibility(View.INVISIBLE);
            }

            String type = "";
            int channelType = channelBean.getChannelType();

            holder.ivMore.setImageResource(R.mipmap.channel_more_icon);
            holder.ivMask.setAlpha(0.0f);
            holder.tvChannelNumber.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tvChannelName.setTextColor(mContext.getResources().getColor(R.color.color_999999));


            if (channelType == 1) {
                type = mContext.getResources().getString(R.string.string_live);
            } else if (channelType == 2) {
                type = mContext.getResources().getString(R.string.string_demand);
            } else if (channelType == 4) {
                type = mContext.getResources().getString(R.string.string_demand);
            } else {
                // Same dimming for non-editable types as in edit mode, except that the more icon
                // switches to the not-handle icon because no checkbox is shown.
                if (channelBean.getChannelNumber() != 3) {
                    holder.ivMore.setImageResource(R.mipmap.icon_not_handle_more);
                    holder.ivMask.setAlpha(1f);
                    holder.tvChannelNumber.setTextColor(mContext.getResources().getColor(R.color.color_999999_50));
                    holder.tvChannelName.setTextColor(mContext.getResources().getColor(R.color.color_999999_50));
                }
                holder.tvChannelType.setVisibility(View.GONE);
            }

            holder.tvChannelType.setText(type);

            holder.cbChannel.setVisibility(View.GONE);

            // No-op touch listener, so a view reused from edit mode cannot start a drag.
            holder.ivMore.setOnTouchListener((v, event) -> {
                return false;
            });

            holder.ivMore.setOnClickListener(v -> {
                if (onItemTouchListener != null) {
                    // The more button reacts for types 1, 2 and 4 or the first two rows, and the
                    // row click reacts for those types or the first three rows. Both use the
                    // position captured at bind time.
                    if (channelType == 1 || channelType == 2 || channelType == 4 || position <= 1) {
                        onItemTouchListener.onItemMoreClick(holder.getLayoutPosition());
                    }
                }
            });

            holder.clItem.setOnClickListener(v -> {
                if (onItemTouchListener != null) {
                    if (channelType == 1 || channelType == 2 || channelType == 4 || position <= 2) {
                        onItemTouchListener.onItemClick(holder.getLayoutPosition());
                    }
                }
            });

        // In normal mode, the first row's name becomes fixed text for the same two device models
        // used for the icon choice above; every other row uses the channel name.
        if (holder.getLayoutPosition() == 0) {
            if (DeviceManager.getInstance().getCheckedNewDeviceBean() != null) {
                if (DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceType() == 2) {
                    if (DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceProductModel().equals("MW-RWL")
                        || DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceProductModel().equals("MW-RLX_WL")) {
                        holder.tvChannelName.setText("Drive Radio");
                    } else {
                        holder.tvChannelName.setText(channelBean.getChannelName());
                    }
                } else {
                    holder.tvChannelName.setText(channelBean.getChannelName());
                }
            } else {
                holder.tvChannelName.setText(channelBean.getChannelName());
            }
        } else {
            holder.tvChannelName.setText(channelBean.getChannelName());
        }
        }
    }

    @Override
    public int getItemCount() {
        // Channel mode counts moveResults only while editing; program mode always counts
        // moveResults.
        if (type == 0) {
            if (select) {
                return moveResults.size();
            } else {
                return results.size();
            }
        }
        return moveResults.size();
    }

    /**
     * Rebuilds results as the first two saved channels followed by moveResults in its current
     * order, so it expects at least two saved channels. It then clears the selection, which also
     * notifies the list.
     */
    public void resetData() {
        if (channelBeans != null && !channelBeans.isEmpty()) {
            results.clear();
            for (int i = 0; i < 2; i++) {
                results.add((T) channelBeans.get(i));
            }
            results.addAll(moveResults);
        }
        unSelectAll();
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        LogUtil.debug("音频移动 fromPosition:" + fromPosition + ",toPosition:" + toPosition);
        if (type == 0) {
            if (toPosition == 0) {
                return;
            }
        }
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(moveResults, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(moveResults, i, i - 1);
            }
        }
        LogUtil.debug("onMove fromPosition:" + fromPosition + ",toPosition:" + toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onSwiped(int position) {
        LogUtil.debug("onSwiped position:" + position);
        // Removes from moveResults, the list that edit-mode and program positions index.
        moveResults.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Returns the adapter's own list, so changes a caller makes to it show up only after a notify
     * call.
     */
    public List<T> getResults() {
        return results;
    }

    public List<T> getMoveResults() {
        return moveResults;
    }

    public List<String> getCheckPositions() {
        return checkPositions;
    }

    public void clearCheck() {
        // Notifies only when something was checked. isAllSelect is not changed.
        if (checkPositions != null && checkPositions.size() > 0) {
            checkPositions.clear();
            notifyDataSetChanged();
        }
    }

    public void removeItem(int checkPosition) {
        // Out-of-range positions are ignored.
        if (moveResults.size() > checkPosition && checkPosition >= 0) {
            moveResults.remove(checkPosition);
            notifyItemRemoved(checkPosition);
        }
    }

    public void selectMode(boolean isOpen) {
        // In channel mode this also switches which list getItemCount counts.
        this.select = isOpen;
        notifyDataSetChanged();
    }

    public boolean isSelect() {
        return select;
    }

    public void selectAll() {
        isAllSelect = true;
        checkPositions.clear();
        // Marks every moveResults position: four rows give "0", "1", "2" and "3".
        for (int i = 0; i < moveResults.size(); i++) {
            checkPositions.add(i + "");
        }
        notifyDataSetChanged();
    }

    public void unSelectAll() {
        isAllSelect = false;
        checkPositions.clear();
        notifyDataSetChanged();
    }

    public void setAllSelect(boolean allSelect) {
        // Only sets the flag, with no rebind and no change to checkPositions.
        this.isAllSelect = allSelect;
    }

    public boolean isAllSelect() {
        return isAllSelect;
    }

    public void setOnItemTouchListener(OnItemTouchListener onItemTouchListener) {
        this.onItemTouchListener = onItemTouchListener;
    }

    public void setOnCheckChange(OnCheckChange onCheckChange) {
        this.onCheckChange = onCheckChange;
    }
}
