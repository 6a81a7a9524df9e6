/*
 * Turns Track lists into Playable lists and searches them. Tracks already present as Playables can
 * be dropped, and conversion goes through the paid or the plain converter depending on the album.
 * Position lookups fall back to index 0 when nothing matches. isCurrentPlayVipAlbum reads what the
 * player manager is currently playing and reports whether it is a VIP album, returning false on
 * any failure.
 */
package com.galnevex.businesssdk.player.util;

import android.content.Context;
import android.util.LongSparseArray;

import com.galnevex.businesssdk.BusinessSDK;
import com.galnevex.businesssdk.login.UserManager;
import com.galnevex.businesssdk.network.bean.album.Album;
import com.galnevex.businesssdk.network.bean.track.Track;
import com.galnevex.businesssdk.player.core.local.FxPlayerManager;
import com.galnevex.businesssdk.player.core.local.PlayerService;
import com.galnevex.businesssdk.player.entity.Playable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PlayableUtils {
    /**
     * 过滤重复的track和playable
     */
    public static void filterRepeatTracks(List<Playable> playableList, List<Track> tracks) {
        // Only tracks are removed; the playable list is read but never changed. Each playable id
        // must parse as a long, because Long.parseLong throws NumberFormatException otherwise and
        // that exception is not caught here.
        if (CommonUtils.isNullOrEmpty(playableList)) return;
        if (CommonUtils.isNullOrEmpty(tracks)) return;
        LongSparseArray<Playable> localPlayableMap = new LongSparseArray<>();
        for (Playable playable : playableList) {
            localPlayableMap.put(Long.parseLong(playable.getId()), playable);
        }
        Iterator<Track> iterator = tracks.iterator();
        while (iterator.hasNext()) {
            Track track = iterator.next();
            // A track is dropped when its data id equals the numeric id of any playable; e.g.
            // playable id "42" removes every track whose getDataId() is 42. The iterator's remove
            // is used so the list can shrink while it is being walked.
            if (localPlayableMap.get(track.getDataId()) != null) {
                iterator.remove();
            }
        }
    }

    /**
     * 获取付费专辑的播放列表
     */
    public static List<Playable> getPlaylistFromPaidTracks(Album album, List<Track> srcTracks) {
        // VIP status is read once per call, so every track in the list is converted with the same
        // status.
        boolean vipUser = UserManager.getInstance().isVipUser();
        PayTrackPlayableConverter payTrackConverter = new PayTrackPlayableConverter(vipUser).withAlbum(album);
        List<Playable> playables = new ArrayList<>(srcTracks.size());
        for (Track track : srcTracks) {
            Playable playable = payTrackConverter.convert(track);
            // Tracks for which the converter returns null are left out, so the result may be
            // shorter than srcTracks and indexes in the two lists need not match.
            if (playable != null) {
                playables.add(playable);
            }
        }
        return playables;
    }

    /**
     * 获取非付费专辑的播放列表
     */
    public static List<Playable> getPlaylistFromSelectTracks(Album album, List<Track> srcTracks) {
        TrackPlayableConverter trackPlayableConverter = new TrackPlayableConverter().withAlbum(album);
        List<Playable> playables = new ArrayList<>(srcTracks.size());
        for (Track track : srcTracks) {
            Playable playable = trackPlayableConverter.convert(track);
            if (playable != null) {
                playables.add(playable);
            }
        }
        return playables;
    }

    /**
     * 获取选曲播放列表
     */
    public static List<Playable> getPlaylistFromTracks(Album album, List<Track> srcTracks) {
        if (CommonUtils.isNullOrEmpty(srcTracks)) return new ArrayList<>(0);
        // A null album takes the non-paid path, which still receives the null album.
        if (album != null && album.isPaid()) {
            return getPlaylistFromPaidTracks(album, srcTracks);
        } else {
            return getPlaylistFromSelectTracks(album, srcTracks);
        }
    }

    public static int getPositionByPlayable(List<Playable> playables, Playable playable) {
        // A return of 0 means either a match at the first position or no match at all; callers
        // cannot tell these apart.
        if (playable == null) return 0;
        if (CommonUtils.isNullOrEmpty(playables)) return 0;
        for (int i = 0; i < playables.size(); i++) {
            if (playable.getId().equals(playables.get(i).getId())) {
                return i;
            }
        }
        return 0;
    }
    
    /**
     * 检查当前播放是否为VIP专辑
     * @return 当前播放的VIP状态，如果播放数据不是Album类型则返回false
     */
    public static boolean isCurrentPlayVipAlbum() {
        // 获取Context，获取失败时改用播放服务
        Context context;
        // Context comes from the SDK first; the player service is used only if that call throws.
        try {
            context = BusinessSDK.getContext();
        } catch (Exception e) {
            try {
                context = PlayerService.getService();
            } catch (Exception e1) {
                return false;
            }
        }

        try {
            if (context == null) {
                return false;
            }
            
            // 获取播放器管理器中的当前数据
            FxPlayerManager playerManager = FxPlayerManager.getInstance(context);
            Serializable currentData = playerManager.getCurrentData();
            
            // Any other current data, including null, counts as not a VIP album.
            if (currentData instanceof Album) {
                Album album = (Album) currentData;
                return album.isVipAlbum();
            }
            
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
