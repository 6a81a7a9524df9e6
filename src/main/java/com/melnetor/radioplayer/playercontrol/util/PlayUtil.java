/*
 * Static helpers shared by the player screens and controller: a single static play-mode index that
 * ties icon resources, mode strings, PlaybackMode values and label resources to one fixed order;
 * channel and device checks that read PlayerInfoManager, PlayerControlManager, DeviceManager and
 * the channel database; conversion of speech slots or a song list into a search request;
 * background jobs that mark tracks playable, save them and post an event; wraparound searches for
 * the next or previous playable track or album; and play-log upload plus fixed mood playlists.
 * Several mode getters also write the shared index, so the order of calls changes what later calls
 * return.
 */
package com.melnetor.radioplayer.playercontrol.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.support.v4.util.Consumer;
import android.text.TextUtils;

import com.lorsarex.library.speech.SpeechHelper;
import com.annimon.stream.Stream;
import com.galtario.base.utils.SPUtil;
import com.melnetor.radio.magichttplibrary.network.MagicNet;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.listener.ResponseListener;
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent;
import com.melnetor.radioplayer.baselibrary.listener.IPayAction;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.PlayInfoUtil;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.database.album.AlbumBean;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.channel.ChannelDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.database.music.MusicDaoManager;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.melnetor.radioplayer.playercontrol.R;
import com.sysazo.lib.playerengine.api.PlaybackMode;
import com.eldavan.melnetor.device.DeviceManager;
import com.eldavan.melnetor.third.pay.listener.PayResultListener;

import java.util.ArrayList;
import java.util.List;

import main.player.BroadRadio;
import main.player.Magic;
import main.player.Payment;
import main.player.Search;

import org.greenrobot.eventbus.EventBus;

import player.music.jackwaiting.com.qq_music_player_sdk.entitys.QQMusicBean;

import spp.speech.jackwaiting.entitys.SemanticParam;
import spp.speech.jackwaiting.entitys.SlotBean;

public class PlayUtil {
  /**
   * Icons in a fixed order: position 0 is list loop, 1 is random and 2 is single cycle. Every
   * index-based method below, whether it maps strings, PlaybackMode values or text labels, relies
   * on this same order, so reordering the array changes all of them.
   */
  private static int[] playModeImgs = new int[] {R.mipmap.play_btn_list_loop, R.mipmap.play_btn_random,
      R.mipmap.play_btn_single_cycle};
  /**
   * Shared mode position in playModeImgs. It is a static field, so it holds for all callers in the
   * process. The setters change it, and so do getModeImgRes(PlaybackMode), nextModeRes,
   * getNextModeResourceID and getCurrentModeResourceID.
   */
  private static int currentIndex = 0;

  public static void setCurrentModeIndex(int currentModeIndex1) {
    // Reduces the value by the array length, so 4 becomes 1. A negative input stays negative,
    // because Java's % keeps the sign of the dividend, so callers should pass values of 0 or more.
    currentIndex = currentModeIndex1 % playModeImgs.length;
  }

  public static void setCurrentMode(PlaybackMode currentMode) {
    // Null or an unlisted mode gives 0 through getModeIndexInModeImgs, so the shared index falls
    // back to list loop.
    currentIndex = getModeIndexInModeImgs(currentMode);
  }

  public static int getCurrentModeIndex() {
    return currentIndex;
  }

  public static int getCurrentModeRes() {
    // The modulo keeps the array lookup in range for an index above 2.
    return playModeImgs[currentIndex % playModeImgs.length];
  }

  /**
   * Maps a PlaybackMode to its position in playModeImgs. Null and any constant other than the
   * three listed give 0.
   */
  public static int getModeIndexInModeImgs(PlaybackMode mode) {
    if (mode == null) {
      return 0;
    }
    int index = 0;
    switch (mode) {
      case ALL:
        index = 0;
        break;
      case SHUFFLE:
        index = 1;
        break;
      case SINGLE_REPEAT:
        index = 2;
        break;
    }
    return index;
  }

  /**
   * Unlike the int overload, this one also overwrites the shared currentIndex. Calling it only to
   * pick an icon therefore changes what nextModeRes and getCurrentPlayMode report later.
   */
  public static int getModeImgRes(PlaybackMode mode) {
    currentIndex = getModeIndexInModeImgs(mode);
    return playModeImgs[currentIndex];
  }

  /**
   * Pure lookup that leaves currentIndex untouched; an index of 5 maps to 5 % 3 = 2, the
   * single-cycle icon.
   */
  public static int getModeImgRes(int modeIndex) {
    modeIndex = modeIndex % playModeImgs.length;
    return playModeImgs[modeIndex];
  }

  /**
   * Advances the shared index in a cycle: 0 goes to 1, 1 to 2, and 2 back to 0. It returns the
   * icon of the new mode.
   */
  public static int nextModeRes() {
    currentIndex++;
    currentIndex = currentIndex % (playModeImgs.length);
    return playModeImgs[currentIndex];
  }

  /**
   * First sets currentIndex from the mode string, then steps once, so "REPEAT_ONE" (index 2)
   * returns the list-loop icon (index 0). An unrecognized string keeps the previous index before
   * stepping. currentMode must be non-null, because a switch on a null String throws
   * NullPointerException.
   */
  public static int getNextModeResourceID(String currentMode) {
    switch (currentMode) {
      case "SHUFFLE":
        currentIndex = 1;
        break;
      case "REPEAT_ONE":
        currentIndex = 2;
        break;
      case "REPEAT_ALL":
        currentIndex = 0;
        break;
    }
    return nextModeRes();
  }



  // 返回当前模式对应的图标资源id
  public static int getCurrentModeResourceID(String currentMode) {
    // Uses the same string-to-index mapping as getNextModeResourceID but does not step.
    // currentIndex is left on the given mode, and an unknown string keeps the old index. A null
    // string throws from the switch.
    switch (currentMode) {
      case "SHUFFLE":
        currentIndex = 1;
        break;
      case "REPEAT_ONE":
        currentIndex = 2;
        break;
      case "REPEAT_ALL":
        currentIndex = 0;
        break;
    }
    return playModeImgs[currentIndex];
  }

  /**
   * Reverses the string mapping above. An index outside 0 to 2 keeps the initial "REPEAT_ALL".
   */
  public static String getCurrentPlayMode() {
    String playmode = "REPEAT_ALL";
    switch (currentIndex) {
      case 0:
        playmode = "REPEAT_ALL";
        break;
      case 1:
        playmode = "SHUFFLE";
        break;
      case 2:
        playmode = "REPEAT_ONE";
        break;
    }
    return playmode;
  }

  /**
   * Converts a mode string to a PlaybackMode without touching currentIndex. An unknown string
   * returns null, which callers must handle.
   */
  public static PlaybackMode getIndexByCurrentMode(String currentMode) {
    PlaybackMode currentPlayMode = null;
    switch (currentMode) {
      case "SHUFFLE":
        currentPlayMode = PlaybackMode.SHUFFLE;
        break;
      case "REPEAT_ONE":
        currentPlayMode = PlaybackMode.SINGLE_REPEAT;
        break;
      case "REPEAT_ALL":
        currentPlayMode = PlaybackMode.ALL;
        break;
    }
    return currentPlayMode;
  }

  /**
   * The local currentIndex hides the static field, so this lookup changes no shared state. If
   * resID matches no icon, the index stays 0 and the result is PlaybackMode.ALL.
   */
  public static PlaybackMode getModeWithRes(int resID) {
    int currentIndex = 0;
    for (int i = 0; i < playModeImgs.length; i++) {
      if (resID == playModeImgs[i]) {
        currentIndex = i;
      }
    }

    return getModeWithIndex(currentIndex);
  }

  /**
   * Indexes 0, 1 and 2 map to ALL, SHUFFLE and SINGLE_REPEAT in the playModeImgs order. Any other
   * index gives null.
   */
  private static PlaybackMode getModeWithIndex(int currentIndex) {
    PlaybackMode currentPlayMode = null;
    switch (currentIndex) {
      case 1:
        currentPlayMode = PlaybackMode.SHUFFLE;
        break;
      case 2:
        currentPlayMode = PlaybackMode.SINGLE_REPEAT;
        break;
      case 0:
        currentPlayMode = PlaybackMode.ALL;
        break;
    }
    return currentPlayMode;
  }

  /**
   * Label resource for the shared mode, in the same order as playModeImgs. The modulo makes an
   * index of 3 show the order label.
   */
  public static int getCurrentModeTextRes() {
    int textID = R.string.order;
    switch (currentIndex % playModeImgs.length) {
      case 1:
        textID = R.string.shuffle;
        break;
      case 2:
        textID = R.string.single_reapet;
        break;
      case 0:
        textID = R.string.order;
        break;
    }
    return textID;
  }


  /**
   * Scans the running processes for one whose name equals this package and whose importance is
   * foreground. The loop does not stop at a match, but the result is the same.
   */
  public static boolean isAppForeground(Context context) {
    boolean flag = false;
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfo = am.getRunningAppProcesses();
    // getRunningAppProcesses can return null, and that case is treated as not in the foreground.
    if (runningAppProcessInfo == null) {
      return false;
    }

    for (ActivityManager.RunningAppProcessInfo a : runningAppProcessInfo) {
      if (a.processName.equals(context.getPackageName())
          && a.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
        flag = true;
      }
    }

    return flag;
  }

  /**
   * TextUtils.equals treats two nulls as equal, so a bean with no source matches a null songFrom.
   * A null bean returns false.
   */
  public static boolean songFromEquals(MusicBean musicBean, String songFrom) {
    if (musicBean == null) {
      return false;
    }
    return TextUtils.equals(musicBean.getSongFrom(), songFrom);
  }


  // 是否是空频道
  public static boolean isEmptyChannel() {
    // The channel number is read first. When the player manager reports isQQMusic, the channel is
    // never empty, whatever its number.
    int currentChannel = PlayerInfoManager.getManagerInstance().getChannelNumber();
    if (PlayerControlManager.getManagerInstance().isQQMusic()) {
      return false;
    }
    // Channels 0, 1, 12 and 1000 are never empty. Channel 2 is empty only when the current
    // program's URL is the "empty_channel" marker. Every other channel is decided by the device
    // and database checks below.
    switch (currentChannel) {
      case 0:
      case 1:
      case 12:
      case 1000:
        return false;
      case 2:
        MusicBean musicBean = PlayerInfoManager.getManagerInstance().getCurrentProgram();
        if (musicBean != null) {
          if ("empty_channel".equals(musicBean.getSongUrl())) {
            return true;
          }
        }
        return false;
      default:
        // With no selected device there is nothing to look up, so the channel counts as empty.
        NewDeviceBean newDeviceBean = DeviceManager.getInstance().getCheckedNewDeviceBean();
        if (newDeviceBean == null) {
          return true;
        }
        // The query uses currentChannel + 1, the same offset getChannelByChannelNum applies, so
        // channel 5 queries number 6 for the current user and device.
        List<ChannelBean> channelBeanList = ChannelDBManager.getInstance()
            .getChannelBeanByChannelNum(currentChannel + 1, UserInfoManager.INSTANCE.getUserId(),
                newDeviceBean.getDeviceUID());
        if (channelBeanList == null || channelBeanList.isEmpty()) {
          return true;
        }

        // Only the first matching row is checked, and a channel type of 3 is reported as empty.
        return channelBeanList.get(0).getChannelType() == 3;
    }

  }

  // 付费播放节目
  public static void playPayProgram(Activity activity, boolean isSpeechCallback, long albumID,
      String imgUrl, String name, PayResultListener payResultListener) {
    // Only a request that came from speech while the app is in the background gets the spoken
    // prompt. The pay dialog below is requested in both cases.
    if (isSpeechCallback && ApplicationUtils.isBackground(activity)) {
      String text = activity.getResources().getString(R.string.pay_program_tips);
      SpeechHelper.getInstance().parseSemanticToTTS(text);
    }


    // The dialog opens only when the activity implements IPayAction. Otherwise nothing happens
    // beyond the optional prompt, and payResultListener is not called here.
    if (activity instanceof IPayAction) {
      ((IPayAction) activity).showPayDialog(albumID, imgUrl, name, Payment.good_type.GOOD_RADIO_UNICAST,
          ApplicationUtils.getString(R.string.buy_album_detail_tips), false, payResultListener);
    }
  }

  /**
   * Speaks the same background-only prompt as playPayProgram, without the speech-callback
   * condition or the dialog.
   */
  public static void speecTTS(Activity activity) {

    if (ApplicationUtils.isBackground(activity)) {
      String text = activity.getResources().getString(R.string.pay_program_tips);
      SpeechHelper.getInstance().parseSemanticToTTS(text);
    }

  }

  // 获取对应频道
  public static ChannelBean getChannelByChannelNum(int channelNum) {
    // Channel 12 returns null at once, without querying the database.
    if (channelNum == 12) {
      return null;
    }
    // Unlike isEmptyChannel, a missing device does not return early; the query still runs, with a
    // null device UID.
    NewDeviceBean newDeviceBean = DeviceManager.getInstance().getCheckedNewDeviceBean();
    String deviceUID = null;
    if (newDeviceBean != null) {
      deviceUID = newDeviceBean.getDeviceUID();
    }

    List<ChannelBean> channelBeans = ChannelDBManager.getInstance()
        .getChannelBeanByChannelNum(channelNum + 1, UserInfoManager.INSTANCE.getUserId(),
            deviceUID);
    // When several rows match, the first is returned; when none match, or the query returns null,
    // the result is null.
    if (channelBeans != null && channelBeans.size() > 0) {
      return channelBeans.get(0);
    }
    return null;
  }


  // 语义解析
  public static Search.AppDmhMusicSearchReq parseSemantic(
      SemanticParam.SemanticJsonBean.SemanticBean semantic,
      List<QQMusicBean> qqMusicBeanList) {
    // Builds a search request from the speech slots. A singer alone gives type 2, searching by
    // singer. A singer plus a song gives type 3, searching "song_singer". When there is no usable
    // singer slot, the method falls back to getSearchReqByList built from qqMusicBeanList. A null
    // semantic returns null.
    Search.AppDmhMusicSearchReq.Builder appDmhMusicSearchReqBuilder = null;

    if (semantic == null) {
      return null;
    }

    List<SlotBean> slotBeans = semantic.getSlots();

    // No slots means no spoken keywords, so the list passed in by the caller decides the request.
    if (slotBeans == null || slotBeans.isEmpty()) {
      return getSearchReqByList(qqMusicBeanList);
    }


    SlotBean songSlotBean = null;
    SlotBean singerSlotBean = null;

    // Skips slots whose first value has empty text. If the same slot name appears more than once,
    // the last usable slot wins.
    for (int i = 0; i < slotBeans.size(); i++) {
      SlotBean slotBean = slotBeans.get(i);
      if ("singer".equals(slotBean.getName())) {
        // 歌手
        if (slotBean.getValues() != null && !slotBean.getValues().isEmpty()) {
          if (TextUtils.isEmpty(slotBean.getValues().get(0).getText())) {
            continue;
          }

          singerSlotBean = slotBean;
        }
      } else if ("song".equals(slotBean.getName())) {
        // 歌曲名称
        if (slotBean.getValues() != null && !slotBean.getValues().isEmpty()) {
          if (TextUtils.isEmpty(slotBean.getValues().get(0).getText())) {
            continue;
          }

          songSlotBean = slotBean;
        }
      }
    }

    // A song slot without a singer is not enough on its own, so that case also falls through to
    // the list-based request.
    if (singerSlotBean != null) {
      appDmhMusicSearchReqBuilder = Search.AppDmhMusicSearchReq.newBuilder();
      // Only the first value of each slot is used. For example, singer "A" with song "B" gives the
      // search text "B_A" and type 3.
      String singer = singerSlotBean.getValues().get(0).getText();
      if (songSlotBean == null) {
        // 查询该歌手的歌曲
        appDmhMusicSearchReqBuilder.setSearch(singer);
        LogUtil.e("BleSpeechCallBack", "onSemanticResult SemanticBean = " + semantic);
        appDmhMusicSearchReqBuilder.setType(2);
      } else {
        // 查询该歌手的某一首歌曲
        appDmhMusicSearchReqBuilder.setSearch(
            songSlotBean.getValues().get(0).getText() + "_" + singerSlotBean.getValues().get(0)
                .getText());
        appDmhMusicSearchReqBuilder.setType(3);
      }
    } else {
      return getSearchReqByList(qqMusicBeanList);
    }

    return appDmhMusicSearchReqBuilder.build();
  }

  // 获取查询列表
  public static Search.AppDmhMusicSearchReq getSearchReqByList(List<QQMusicBean> qqMusicBeanList) {
    // Returns null for a null or empty list, and also when every entry lacks a name or a singer.
    // Otherwise the request carries one "name_singer" string per complete entry, in list order;
    // name X with singer Y gives "X_Y".
    if (qqMusicBeanList == null || qqMusicBeanList.isEmpty()) {
      return null;
    }
    List<String> songList = Stream.of(qqMusicBeanList)
        .filter(value -> !TextUtils.isEmpty(value.getName()) && !TextUtils.isEmpty(value.getSinger()))
        .map(value -> value.getName() + "_" + value.getSinger())
        .toList();
    if (songList == null || songList.isEmpty()) {
      return null;
    }

    LogUtil.i("BleSpeechCallBack", "onSemanticResult songList = " + songList);
    return Search.AppDmhMusicSearchReq.newBuilder().addAllSearchList(songList).build();
  }

  /**
   * Device types 2 and 3 count as network devices. The type is read twice from the manager.
   */
  public static boolean isNetDevice() {
    return PlayerControlManager.getManagerInstance().getDeviceType() == 3 ||
        PlayerControlManager.getManagerInstance().getDeviceType() == 2;
  }

  /**
   * Requires a network device, a selected device, channel 0, and one of two exact product model
   * strings.
   */
  public static boolean isWeilanMaoKing() {
    if (!isNetDevice()) {
      return false;
    }

    // The null check on the selected device comes first, so the model lookups run only when a
    // device is selected.
    return DeviceManager.getInstance().getCheckedNewDeviceBean() != null &&
        PlayerInfoManager.getManagerInstance().getChannelNumber() == 0 &&
        (DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceProductModel()
            .equals("MW-RWL") ||
            DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceProductModel()
                .equals("MW-RLX_WL"));
  }

  /**
   * Runs entirely on a ThreadPoolManager thread and returns at once. Every track of albumID gets
   * vip_canPlay "1", in the in-memory play list (when asked) and in the stored list for the given
   * channel. The stored list is saved only if something changed. Then callBack receives true, and,
   * if needEvent is set, a BaseEvent 2092 carrying the album ID is posted.
   */
  public static void updateVipMusicList(final long albumID, final int currentChannelNum,
      final boolean needUpdateCurrentPlaylist, final boolean needEvent,
      Consumer<Boolean> callBack) {
    ThreadPoolManager.executeThread(() -> {
      LogUtil.i("TrackListFragment",
          "updateVipMusicList albumId = " + albumID + " , channelNumber = " + currentChannelNum
              + " , needUpdatePlayList = " + needUpdateCurrentPlaylist);
      boolean needUpdate = false;
      // 如果需要更新当前列表
      if (needUpdateCurrentPlaylist) {
        List<MusicBean> playList = PlayerControlManager.getManagerInstance().getNowPlayList();
        if (playList != null && !playList.isEmpty()) {
          // Album IDs are compared as strings, so albumID 123 matches only a bean whose album ID
          // is exactly "123". Play-list beans are changed in place.
          for (MusicBean bean0 : playList) {
            if (String.valueOf(albumID).equals(bean0.getSongAlbumID())) {
              // 标记为可播放
              bean0.setVip_canPlay("1");
              needUpdate = true;
            }
          }
        }
      }

      // The channel row can be null, for example for channel 12, and is passed unchanged to the
      // music query.
      ChannelBean channelBean = getChannelByChannelNum(currentChannelNum);
      List<MusicBean> musicBeanList =
          MusicDaoManager.getInstance().getMusicListByChannelNumber(channelBean);

      for (MusicBean bean : musicBeanList) {
        if (String.valueOf(albumID).equals(bean.getSongAlbumID())) {
          // 标记为可播放
          bean.setVip_canPlay("1");
          needUpdate = true;
        }
      }

      LogUtil.i("TrackListFragment", "updateVipMusicList == needUpdate = " + needUpdate);

      // Only musicBeanList is passed to updateMusicList. The play-list edits above are made on the
      // bean objects in memory.
      if (needUpdate) {
        MusicDaoManager.getInstance().updateMusicList(musicBeanList);
      }
      // The callback gets true whether or not anything changed, and it runs on the worker thread,
      // not the caller's.
      if (callBack != null) {
        callBack.accept(true);
      }


      // When requested, the event is posted after the callback has returned.
      if (needEvent) {
        EventBus.getDefault()
            .post(new BaseEvent(2092, albumID));
      }

    });


  }

  /**
   * Follows the same background flow as updateVipMusicList, but matches source "3" instead of an
   * album. Matching beans also get babyBuyStatus 1, and the stored list is fetched with a null
   * channel.
   */
  public static void updateBabyVipMusicList(Consumer<Boolean> callBack) {
    ThreadPoolManager.executeThread(() -> {
      List<MusicBean> playList = PlayerControlManager.getManagerInstance().getNowPlayList();
      boolean needUpdate = false;
      if (playList != null && !playList.isEmpty()) {
        for (MusicBean bean0 : playList) {
          if ("3".equals(bean0.getSongFrom())) {
            // 标记为可播放
            bean0.setVip_canPlay("1");
            bean0.setBabyBuyStatus(1);
            needUpdate = true;
          }
        }
      }


      List<MusicBean> musicBeanList =
          MusicDaoManager.getInstance().getMusicListByChannelNumber(null);

      for (MusicBean bean : musicBeanList) {
        if ("3".equals(bean.getSongFrom())) {
          // 标记为可播放
          bean.setVip_canPlay("1");
          bean.setBabyBuyStatus(1);
          needUpdate = true;
        }
      }

      LogUtil.i("TrackListFragment", "updateVipMusicList == needUpdate = " + needUpdate);

      // When something changed, the stored list is saved and cleanCurrentUri is called on the
      // player manager.
      if (needUpdate) {
        MusicDaoManager.getInstance().updateMusicList(musicBeanList);
        PlayerControlManager.getManagerInstance().cleanCurrentUri();
      }
      // Unlike updateVipMusicList, the 2092 event is always posted here, with the fixed value 9 as
      // its payload, and it is posted before the callback runs.
      long albumId = 9;
      EventBus.getDefault()
          .post(new BaseEvent(2092, albumId));

      if (callBack != null) {
        callBack.accept(true);
      }
    });
  }

  /**
   * Overload without a completion callback.
   */
  public static void updateVipMusicList(final long albumID, final int currentChannelNum,
      final boolean needUpdateCurrentPlaylist, final boolean needEvent) {
    updateVipMusicList(albumID, currentChannelNum, needUpdateCurrentPlaylist, needEvent, null);

  }

  // 更新VIP节目数据
  public static void updateVipMusicList(long albumID, boolean needUpdateCurrentPlaylist,
      boolean needEvent) {
    // The current channel number is read on the caller's thread, before the background work
    // starts.
    updateVipMusicList(albumID, PlayerInfoManager.getManagerInstance().getChannelNumber(),
        needUpdateCurrentPlaylist, needEvent);
  }

  /**
   * Same as above, with a completion callback that receives true on the worker thread.
   */
  public static void updateVipMusicList(long albumID, boolean needUpdateCurrentPlaylist,
      boolean needEvent, Consumer<Boolean> callBack) {
    updateVipMusicList(albumID, PlayerInfoManager.getManagerInstance().getChannelNumber(),
        needUpdateCurrentPlaylist, needEvent, callBack);
  }


  // 查找可播放的上一首
  public final static int findPreviousCanPlayMusic(List<MusicBean> musicBeanList, int nowIndex) {
    // Walks backwards from nowIndex - 1 to the nearest playable track. It wraps to the last
    // playable track if none lies before, or if nowIndex is 0, negative or past the end. With
    // playable flags [T, F, T, F], nowIndex 2 gives 0 and nowIndex 0 wraps to 2. Returns -1 when
    // nothing is playable.
    if (musicBeanList == null ||
        musicBeanList.isEmpty()) {
      return -1;
    }

    int previousIndex = -1;
    if (nowIndex > 0 && nowIndex < musicBeanList.size()) {
      for (int i = nowIndex - 1; i >= 0; i--) {
        if (musicBeanList.get(i).isCanPlay()) {
          previousIndex = i;
          break;
        }
      }

      if (previousIndex < 0) {
        previousIndex = findLastCanPlayMusic(musicBeanList);
      }

    } else {
      previousIndex = findLastCanPlayMusic(musicBeanList);
    }

    return previousIndex;
  }


  // 查找可播放的下一首
  public static int findNextCanPlayMusic(List<MusicBean> musicBeanList, int currentMusicIndex) {
    // Searches forward from currentMusicIndex + 1, mirroring findPreviousCanPlayMusic. It wraps to
    // the first playable track when none follows, or when the index is the last position, negative
    // or out of range. With flags [F, T, F, T], index 1 gives 3 and index 3 wraps to 1. The result
    // can equal currentMusicIndex when that is the only playable track.
    if (musicBeanList == null ||
        musicBeanList.isEmpty()) {
      return -1;
    }

    int nextIndex = -1;
    if (currentMusicIndex >= 0 && currentMusicIndex < musicBeanList.size() - 1) {

      for (int i = currentMusicIndex + 1; i < musicBeanList.size(); i++) {
        if (musicBeanList.get(i).isCanPlay()) {
          nextIndex = i;
          break;
        }
      }

      if (nextIndex < 0) {
        nextIndex = findFirstCanPlayMusic(musicBeanList);
      }
    } else {
      nextIndex = findFirstCanPlayMusic(musicBeanList);
    }

    return nextIndex;
  }

  /**
   * Scans from the front. Returns -1 for a null or empty list, or when nothing is playable.
   */
  public static int findFirstCanPlayMusic(List<MusicBean> musicBeanList) {

    if (musicBeanList == null || musicBeanList.isEmpty()) {
      return -1;
    }

    for (int i = 0; i < musicBeanList.size(); i++) {
      if (musicBeanList.get(i).isCanPlay()) {
        return i;
      }
    }

    return -1;
  }

  /**
   * Scans from the back. Returns -1 for a null or empty list, or when nothing is playable.
   */
  public static int findLastCanPlayMusic(List<MusicBean> musicBeanList) {

    if (musicBeanList == null || musicBeanList.isEmpty()) {
      return -1;
    }

    for (int i = musicBeanList.size() - 1; i >= 0; i--) {
      if (musicBeanList.get(i).isCanPlay()) {
        return i;
      }
    }

    return -1;
  }


  /**
   * Counts the entries whose isCanPlay is true. Returns 0 for a null or empty list.
   */
  public static int getCanPlayMusicCount(List<MusicBean> musicBeanList) {

    if (musicBeanList == null || musicBeanList.isEmpty()) {
      return 0;
    }
    int count = 0;
    for (int i = 0; i < musicBeanList.size(); i++) {
      if (musicBeanList.get(i).isCanPlay()) {
        count++;
      }
    }

    return count;
  }

  /**
   * Returns the first position whose song info ID equals songID, so later duplicates are ignored.
   * An empty or null songID returns -1 without scanning.
   */
  public static int indexOfBySongId(List<MusicBean> musicBeanList, String songID) {
    if (musicBeanList == null || musicBeanList.isEmpty() || TextUtils.isEmpty(songID)) {
      return -1;
    }

    for (int i = 0; i < musicBeanList.size(); i++) {
      if (songID.equals(musicBeanList.get(i).getSongInfoID())) {
        return i;
      }
    }

    return -1;
  }


  /**
   * Uses the same forward search and wraparound rules as findNextCanPlayMusic, applied to albums
   * through AlbumBean.isCanPlay.
   */
  public static int findNextCanPlayAlbum(List<AlbumBean> albumBeanList, int nowIndex) {
    if (albumBeanList == null || albumBeanList.isEmpty()) {
      return -1;
    }

    int nextIndex = -1;
    if (nowIndex >= 0 && nowIndex < albumBeanList.size() - 1) {

      for (int i = nowIndex + 1; i < albumBeanList.size(); i++) {
        if (albumBeanList.get(i).isCanPlay()) {
          nextIndex = i;
          break;
        }
      }

      if (nextIndex < 0) {
        nextIndex = findFirstCanPlayAlbum(albumBeanList);
      }
    } else {
      nextIndex = findFirstCanPlayAlbum(albumBeanList);
    }

    return nextIndex;

  }


  /**
   * Uses the same backward search and wraparound as findPreviousCanPlayMusic. A nowIndex of 0
   * wraps to the last playable album.
   */
  public static int findPreviousCanPlayAlbum(List<AlbumBean> albumBeanList, int nowIndex) {
    if (albumBeanList == null || albumBeanList.isEmpty()) {
      return -1;
    }

    int previousIndex = -1;
    if (nowIndex > 0 && nowIndex < albumBeanList.size()) {
      for (int i = nowIndex - 1; i >= 0; i--) {
        if (albumBeanList.get(i).isCanPlay()) {
          previousIndex = i;
          break;
        }
      }

      if (previousIndex < 0) {
        previousIndex = findLastCanPlayAlbum(albumBeanList);
      }

    } else {
      previousIndex = findLastCanPlayAlbum(albumBeanList);
    }

    return previousIndex;
  }


  /**
   * Scans from the front. Returns -1 for a null or empty list, or when no album is playable.
   */
  public static int findFirstCanPlayAlbum(List<AlbumBean> albumBeanList) {
    if (albumBeanList == null || albumBeanList.isEmpty()) {
      return -1;
    }
    for (int i = 0; i < albumBeanList.size(); i++) {
      if (albumBeanList.get(i).isCanPlay()) {
        return i;
      }
    }

    return -1;
  }


  /**
   * Scans from the back. Returns -1 for a null or empty list, or when no album is playable.
   */
  public static int findLastCanPlayAlbum(List<AlbumBean> albumBeanList) {
    if (albumBeanList == null || albumBeanList.isEmpty()) {
      return -1;
    }
    for (int i = albumBeanList.size() - 1; i >= 0; i--) {
      if (albumBeanList.get(i).isCanPlay()) {
        return i;
      }
    }

    return -1;

  }

  /**
   * Counts the playable albums. Returns 0 for a null or empty list.
   */
  public static int getCanPlayAlbumCount(List<AlbumBean> albumBeanList) {
    if (albumBeanList == null || albumBeanList.isEmpty()) {
      return 0;
    }

    int count = 0;

    for (int i = 0; i < albumBeanList.size(); i++) {
      if (albumBeanList.get(i).isCanPlay()) {
        count++;
      }
    }

    return count;
  }

  /**
   * Album IDs are compared as decimal strings, so a stored "0123" would not match 123. The first
   * match wins.
   */
  public static int indexOfAlbum(List<AlbumBean> albumBeanList, long albumID) {
    if (albumBeanList == null || albumBeanList.isEmpty()) {
      return -1;
    }
    for (int i = 0; i < albumBeanList.size(); i++) {
      AlbumBean albumBean = albumBeanList.get(i);
      if (String.valueOf(albumID).equals(albumBean.getAlbumId())) {
        return i;
      }
    }

    return -1;
  }

  /**
   * Returns -1 when the album ID is missing or not a number. Any exception from parsing, or from a
   * null bean, is caught and printed.
   */
  public static long getAlbumID(MusicBean musicBean) {
    long albumID = -1;
    try {
      albumID = Long.parseLong(musicBean.getSongAlbumID());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return albumID;
  }

  /**
   * Same fallback as getAlbumID: -1 when the song info ID cannot be parsed or the bean is null.
   */
  public static long getSongInfoID(MusicBean musicBean) {
    long songInfoID = -1;
    try {
      songInfoID = Long.parseLong(musicBean.getSongInfoID());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return songInfoID;
  }

  /**
   * The setting is stored per user, under "BreakPointPlay_" plus the user ID, and is true when
   * never set.
   */
  public static boolean isBreakPointPlay() {
    return SPUtil.INSTANCE.getSpBoolean("BreakPointPlay_" + UserInfoManager.INSTANCE.getUserId(),
        true);
  }

  /**
   * Writes the same per-user key that isBreakPointPlay reads.
   */
  public static void setBreakPointPlay(boolean isOpen) {
    SPUtil.INSTANCE
        .putSpBoolean("BreakPointPlay_" + UserInfoManager.INSTANCE.getUserId(), isOpen);
  }


  /**
   * Uploads only when the local channel number is 12 and the song type is "2". The request holds
   * the user ID and one play-log entry. It is sent asynchronously, and both success and failure
   * are only logged.
   */
  public static void uploadPlayPercent(long time, int totalTime, MusicBean musicBean) {

    if (PlayerInfoManager.getManagerInstance().getLocalChannelNumber() != 12) {
      return;
    }

    if (!String.valueOf(2).equals(musicBean.getSongType())) {
      return;
    }

    long albumID = getAlbumID(musicBean);
    long songInfoID = getSongInfoID(musicBean);

    // Both IDs fall back to -1 when parsing fails, so a track with neither ID positive is skipped.
    // A track with one positive ID is still sent, with the other field as parsed.
    if (albumID <= 0 && songInfoID <= 0) {
      return;
    }

    // PlayInfoUtil derives the audio type from the bean's song type and source.
    Magic.audio_type audioType =
        PlayInfoUtil.conversionSongType(musicBean.getSongType(), musicBean.getSongFrom());
    final BroadRadio.user_play_log_add_req request = BroadRadio.user_play_log_add_req.newBuilder()
            .setUid(UserInfoManager.INSTANCE.getUserId())
            .addList(BroadRadio.user_play_log.newBuilder().setAudioId(albumID)
                    .setAudioType(audioType).setProgramId(songInfoID).setTime(time)
                    .setPercent(totalTime)).build();
    // The request is encoded by MagicUtil.getRequestMapEnc with the values 2 and 1803. The same
    // 1803 is passed to MagicLog, so the success and failure logs match the request.
    MagicNet.getInstance()
    .callDataThread(MagicUtil.getRequestMapEnc(request, 2, 1803),
            new ResponseListener<BroadRadio.user_play_log_add_rsp>(BroadRadio.user_play_log_add_rsp.parser()) {
      @Override
      public void onSuccess(BroadRadio.user_play_log_add_rsp response) {
      MagicLog.net(1803, request, response);
    }

      @Override
      public void onFailed(int code, String message) {
        MagicLog.net(1803, request, code, message);
      }
     });
  }

  /**
   * Uploads for the current program. It skips the upload when the player manager reports
   * isQQMusic, for program type 1, for device types 101 and 3, and when no program is loaded.
   * Otherwise it passes on to the three-argument overload, which applies the channel and song-type
   * checks.
   */
  public static void uploadPlayPercent(long time, int totalTime) {
    if (PlayerControlManager.getManagerInstance().isQQMusic()) {
      // QQ音乐不上传播放记录
      return;
    }

    if (PlayerInfoManager.getManagerInstance().getCurrentProgramType() == 1) {
      return;
    }

    if (PlayerControlManager.getManagerInstance().getDeviceType() == 101) {
      return;
    }

    if (PlayerControlManager.getManagerInstance().getDeviceType() == 3) {
      return;
    }

    MusicBean musicBean = PlayerInfoManager.getManagerInstance().getCurrentProgram();
    if (musicBean == null) {
      return;
    }
    uploadPlayPercent(time, totalTime, musicBean);

  }

  /**
   * Builds four fixed lists of three streamed tracks each. Every track has type "0" and source
   * "17", and songCode_2 runs from "1" to "4" to match its list. watchTypeStr selects the list,
   * which plays from index 0 on channel 12.
   */
  public static void watchPlayMusicMusic(String watchTypeStr) {
    List<MusicBean> slowList = new ArrayList<>();
    List<MusicBean> quiteList = new ArrayList<>();
    List<MusicBean> livelyList = new ArrayList<>();
    List<MusicBean> excitedList = new ArrayList<>();
    MusicBean slow1 = new MusicBean();
    slow1.setSongName("安静-A Good Bass for Gambling");
    slow1.setSongUrl(
        "https://audio-cdn.example/slow/slow1-A%20Good%20Bass%20for%20Gambling.mp3");
    slow1.setSongType(String.valueOf(0));
    slow1.setSongFrom("17");
    slow1.setSongCode_2("1");
    slowList.add(slow1);

    MusicBean slow2 = new MusicBean();
    slow2.setSongName("安静-Journey of Hope");
    slow2.setSongUrl(
        "https://audio-cdn.example/slow/slow2-Journey%20of%20Hope.mp3");
    slow2.setSongType(String.valueOf(0));
    slow2.setSongFrom("17");
    slow2.setSongCode_2("1");
    slowList.add(slow2);

    MusicBean slow3 = new MusicBean();
    slow3.setSongName("安静-A Waltz For Naseem");
    slow3.setSongUrl(
        "https://audio-cdn.example/slow/slow3-A%20Waltz%20For%20Naseem.mp3");
    slow3.setSongType(String.valueOf(0));
    slow3.setSongFrom("17");
    slow3.setSongCode_2("1");
    slowList.add(slow3);

    MusicBean quiet1 = new MusicBean();
    quiet1.setSongName("舒缓-Bass Meant Jazz");
    quiet1.setSongUrl(
        "https://audio-cdn.example/quiet/quiet1-Bass%20Meant%20Jazz.mp3");
    quiet1.setSongType(String.valueOf(0));
    quiet1.setSongFrom("17");
    quiet1.setSongCode_2("2");
    quiteList.add(quiet1);

    MusicBean quiet2 = new MusicBean();
    quiet2.setSongName("舒缓-Energizing");
    quiet2.setSongUrl(
        "https://audio-cdn.example/quiet/quiet2-Energizing.mp3");
    quiet2.setSongType(String.valueOf(0));
    quiet2.setSongFrom("17");
    quiet2.setSongCode_2("2");
    quiteList.add(quiet2);

    MusicBean quiet3 = new MusicBean();
    quiet3.setSongName("舒缓-The Britons");
    quiet3.setSongUrl(
        "https://audio-cdn.example/quiet/quiet3-The%20Britons.mp3");
    quiet3.setSongType(String.valueOf(0));
    quiet3.setSongFrom("17");
    quiet3.setSongCode_2("2");
    quiteList.add(quiet3);


    MusicBean lively1 = new MusicBean();
    lively1.setSongName("欢快-Frogs Legs Rag");
    lively1.setSongUrl(
        "https://audio-cdn.example/lively/lively1-Frogs%20Legs%20Rag.mp3");
    lively1.setSongType(String.valueOf(0));
    lively1.setSongFrom("17");
    lively1.setSongCode_2("3");
    livelyList.add(lively1);

    MusicBean lively2 = new MusicBean();
    lively2.setSongName("欢快-Happy Whistling Ukulele");
    lively2.setSongUrl(
        "https://audio-cdn.example/lively/lively2-Happy%20Whistling%20Ukulele.mp3");
    lively2.setSongType(String.valueOf(0));
    lively2.setSongFrom("17");
    lively2.setSongCode_2("3");
    livelyList.add(lively2);

    MusicBean lively3 = new MusicBean();
    lively3.setSongName("欢快-Burning Trapezoid of Fire");
    lively3.setSongUrl(
        "https://audio-cdn.example/lively/lively3-Burning%20Trapezoid%20of%20Fire.mp3");
    lively3.setSongType(String.valueOf(0));
    lively3.setSongFrom("17");
    lively3.setSongCode_2("3");
    livelyList.add(lively3);


    MusicBean excited1 = new MusicBean();
    excited1.setSongName("亢奋-We Wish You a Merry Christmas");
    excited1.setSongUrl(
        "https://audio-cdn.example/excited/excited1-We%20Wish%20You%20a%20Merry%20Christmas.mp3");
    excited1.setSongType(String.valueOf(0));
    excited1.setSongFrom("17");
    excited1.setSongCode_2("4");
    excitedList.add(excited1);

    MusicBean excited2 = new MusicBean();
    excited2.setSongName("亢奋-Construction");
    excited2.setSongUrl(
        "https://audio-cdn.example/excited/excited2-Construction.mp3");
    excited2.setSongType(String.valueOf(0));
    excited2.setSongFrom("17");
    excited2.setSongCode_2("4");
    excitedList.add(excited2);


    MusicBean excited3 = new MusicBean();
    excited3.setSongName("亢奋-Jack The Lumberer");
    excited3.setSongUrl(
        "https://audio-cdn.example/excited/excited3-Jack%20The%20Lumberer.mp3");
    excited3.setSongType(String.valueOf(0));
    excited3.setSongFrom("17");
    excited3.setSongCode_2("4");
    excitedList.add(excited3);

    LogUtil.d("开始播放类型Type:" + watchTypeStr);
    // The constant comes first in each comparison, so a null watchTypeStr or any value other than
    // "1" to "4" plays nothing, though the lists are still built.
    if ("1".equals(watchTypeStr)) {

      PlayerControlManager.getManagerInstance().play(slowList, 0, 12, false);
    } else if ("2".equals(watchTypeStr)) {

      PlayerControlManager.getManagerInstance().play(quiteList, 0, 12, false);
    } else if ("3".equals(watchTypeStr)) {

      PlayerControlManager.getManagerInstance().play(livelyList, 0, 12, false);
    } else if ("4".equals(watchTypeStr)) {

      PlayerControlManager.getManagerInstance().play(excitedList, 0, 12, false);
    }
  }
}
