/*
 * Wraps one greenDAO session in a singleton and answers queries over four tables: channel song
 * lists, lyric links, resolved playback URLs and per-user listening progress. Song rows are
 * grouped by a channel key stored in SongUidFlag, or, when no ChannelBean is given, by SongUid
 * equal to 12; several methods share that two-way split. Progress rows are keyed by a string built
 * from the current user id, an optional album id and the song info id, so the writer and readers
 * must build it the same way to meet. Progress writes and some deletes run on ThreadPoolManager
 * threads, and callback-style reads hand their result back to the main thread through the shared
 * handler.
 */
package com.melnetor.radioplayer.database.music;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.Consumer;
import android.text.TextUtils;

import com.annimon.stream.Stream;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.dao.DaoSession;
import com.melnetor.radioplayer.database.dao.LrcBeanDao;
import com.melnetor.radioplayer.database.dao.MusicBeanDao;
import com.melnetor.radioplayer.database.dao.MusicDataDao;
import com.melnetor.radioplayer.database.dao.MusicPercentDao;
import com.melnetor.radioplayer.database.manager.GreenDaoHelper;

import java.util.List;

public class MusicDaoManager {
    private GreenDaoHelper greenDaoHelper;
    private MusicBeanDao musicBeanDao;
    private LrcBeanDao lrcBeanDao;
    private MusicDataDao musicDataDao;
    private MusicPercentDao musicPercentDao;
    private static MusicDaoManager musicDaoManager;

    /**
     * Bound to the main looper so consumers passed to the callback getMusicPercent overloads run
     * on the UI thread, not on the worker thread that ran the query.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Creates the instance on the first call under the class lock; later calls return the same
     * object, so all callers share one set of DAOs.
     */
    public static MusicDaoManager getInstance() {
        synchronized (MusicDaoManager.class) {
            synchronized (MusicDaoManager.class) {
                if (musicDaoManager == null) {
                    musicDaoManager = new MusicDaoManager();
                }
            }
        }
        return musicDaoManager;
    }

    /**
     * Private, so instances come only from getInstance. greenDaoHelper is always null here, so the
     * block runs once and opens the session. An activity context is used when one is current, the
     * application otherwise.
     */
    private MusicDaoManager() {
        if (greenDaoHelper == null) {
            greenDaoHelper = new GreenDaoHelper();
            Context context = AppManager.getAppManager().currentActivity() != null ? AppManager.getAppManager().currentActivity() : ApplicationUtils.getApplication();
            DaoSession daoSession = greenDaoHelper.getDaoSession(context);
            musicBeanDao = daoSession.getMusicBeanDao();
            lrcBeanDao = daoSession.getLrcBeanDao();
            musicDataDao = daoSession.getMusicDataDao();
            musicPercentDao = daoSession.getMusicPercentDao();
        }
    }

    /**
     * 清除过期数据
     */
    public void cleanOldData() {
        if (musicDataDao == null)
            return;
        // The cutoff is three days back in milliseconds: 1000*60*60*24*3 = 259,200,000, which
        // still fits in an int before it is subtracted from the long clock. Rows whose UpdateTime,
        // written in milliseconds by insertOrReplaceMusicRealUrl, is older than that are deleted.
        long time = System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 3;
        musicDataDao.queryBuilder().where(MusicDataDao.Properties.UpdateTime.lt(time))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void updateMusicList(List<MusicBean> musicBeans) {
        if (musicBeanDao != null) {
            // Updates all beans in one transaction, matching rows by primary key.
            musicBeanDao.updateInTx(musicBeans);
        }
    }

    public void updateMusic(MusicBean musicBean) {
        if (musicBeanDao != null && musicBean != null) {
            // Failures from update are printed and swallowed, so callers get no sign that the row
            // was not written.
            try {
                musicBeanDao.update(musicBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void insertOrReplaceLrcBean(LrcBean lrcBean) {
        if (lrcBeanDao != null) {
            // Overwrites any existing row with the same primary key.
            lrcBeanDao.insertOrReplace(lrcBean);
        }
    }

    public String getLrcUrl(String songId) {
        if (lrcBeanDao != null) {
            // unique() expects at most one lyric row per SongId.
            LrcBean lrcBean = lrcBeanDao.queryBuilder().where(LrcBeanDao.Properties.SongId.eq(songId)).unique();
            if (lrcBean != null) {
                return lrcBean.getLrcUrl();
            }
        }
        // An empty string, not null, means no lyric link is stored or the DAO is missing.
        return "";
    }

    /**
     * 更新音乐收听进度
     */
    @Deprecated
    public void updateMusicPercent(String songInfoId, int percent) {
        // Builds the key as userId_songInfoId only, so it never records an album and matches the
        // non-album branch of the MusicBean overload. The write runs on a pool thread, and
        // updateTime is stored in seconds.
        ThreadPoolManager.executeThread(() -> {
            if (musicPercentDao != null) {
                MusicPercent musicPercent = new MusicPercent();
                musicPercent.setMusicId(UserInfoManager.INSTANCE.getUserId() + "_" + songInfoId);
                musicPercent.setPercent(percent);
                musicPercent.setSongInfoId(songInfoId);
                musicPercent.setUserId(UserInfoManager.INSTANCE.getUserId());
                musicPercent.setUpdateTime(System.currentTimeMillis() / 1000);
                musicPercentDao.insertOrReplace(musicPercent);
            }
        });
    }

    /**
     * 更新音乐收听进度
     */
    public void updateMusicPercent(MusicBean musicBean, int percent) {
        // Only beans whose song type is the string "2" get progress saved; anything else,
        // including null, is ignored without starting a task.
        if (musicBean != null && String.valueOf(2).equals(musicBean.getSongType())) {
            ThreadPoolManager.executeThread(() -> {
                if (musicPercentDao != null) {
                    MusicPercent musicPercent = new MusicPercent();
                    musicPercent.setPercent(percent);
                    musicPercent.setSongInfoId(musicBean.getSongInfoID());
                    musicPercent.setUserId(UserInfoManager.INSTANCE.getUserId());
                    musicPercent.setUpdateTime(System.currentTimeMillis() / 1000);
                    String musicId;
                    // An album-scoped key is used when the bean has an album id and either its uid
                    // is "12" or its source is "18". User 7, album a1, song s9 gives 7_a1_s9;
                    // otherwise 7_s9. getMusicPercent(MusicBean) repeats this rule, so changing
                    // one means changing the other.
                    if (!TextUtils.isEmpty(musicBean.getSongAlbumID())
                            && (String.valueOf(12).equals(musicBean.getSongUid())
                            || "18".equals(musicBean.getSongFrom()))) {
                        musicId = UserInfoManager.INSTANCE.getUserId() + "_" + musicBean.getSongAlbumID() + "_" + musicBean.getSongInfoID();
                        // The album id is stored only with the album-scoped key, which is what
                        // lets getLastMusicByAlbumId find these rows.
                        musicPercent.setAlbumId(musicBean.getSongAlbumID());
                    } else {
                        musicId = UserInfoManager.INSTANCE.getUserId() + "_" + musicBean.getSongInfoID();
                    }
                    musicPercent.setMusicId(musicId);
                    // insertOrReplace on the musicId primary key keeps one row per key and
                    // overwrites older progress.
                    musicPercentDao.insertOrReplace(musicPercent);
                }
            });
        }
    }

    @Deprecated
    public void getMusicPercent(String songInfoId, Consumer<MusicPercent> musicPercentConsumer) {
        // The query runs on a pool thread and its result, possibly null, is posted to the main
        // thread; a null consumer just drops it.
        ThreadPoolManager.executeThread(() -> {
            MusicPercent musicPercent = getMusicPercent(songInfoId);
            handler.post(() -> {
                if (musicPercentConsumer != null)
                    musicPercentConsumer.accept(musicPercent);
            });
        });
    }

    public void getMusicPercent(MusicBean musicBean, Consumer<MusicPercent> musicPercentConsumer) {
        // Beans that don't qualify get null synchronously on the calling thread, while qualifying
        // beans are answered later on the main thread, so the consumer must cope with either
        // timing.
        if (musicBean == null || !String.valueOf(2).equals(musicBean.getSongType())) {
            if (musicPercentConsumer != null)
                musicPercentConsumer.accept(null);
            return;
        }
        ThreadPoolManager.executeThread(() -> {
            MusicPercent musicPercent = getMusicPercent(musicBean);
            handler.post(() -> {
                if (musicPercentConsumer != null)
                    musicPercentConsumer.accept(musicPercent);
            });
        });
    }

    @Deprecated
    public MusicPercent getMusicPercent(String songInfoId) {
        if (musicPercentDao != null) {
            // Looks up only the userId_songInfoId form, so progress saved under an album-scoped
            // key is not found here.
            String musicId = UserInfoManager.INSTANCE.getUserId() + "_" + songInfoId;
            return musicPercentDao.queryBuilder().where(MusicPercentDao.Properties.MusicId.eq(musicId))
                    .build().unique();
        }
        return null;
    }

    public MusicPercent getLastMusicByAlbumId(String albumId) {
        if (TextUtils.isEmpty(albumId))
            return null;
        if (musicPercentDao != null) {
            // Filters by current user and album, orders by UpdateTime newest first and keeps one
            // row, giving the most recently saved progress in that album.
            return musicPercentDao.queryBuilder().where(MusicPercentDao.Properties.UserId.eq(UserInfoManager.INSTANCE.getUserId()),
                    MusicPercentDao.Properties.AlbumId.eq(albumId))
                    .orderDesc(MusicPercentDao.Properties.UpdateTime).limit(1)
                    .build().unique();
        }
        return null;
    }

    public MusicPercent getMusicPercent(String songInfoId, String albumId) {
        if (musicPercentDao != null) {
            String musicId;
            // Unlike the MusicBean overload, any non-empty albumId selects the album-scoped key
            // here, with no check of uid or source.
            if (!TextUtils.isEmpty(albumId)) {
                musicId = UserInfoManager.INSTANCE.getUserId() + "_" + albumId + "_" + songInfoId;
            } else {
                musicId = UserInfoManager.INSTANCE.getUserId() + "_" + songInfoId;
            }
            return musicPercentDao.queryBuilder().where(MusicPercentDao.Properties.MusicId.eq(musicId))
                    .build().unique();
        }
        return null;
    }

    public MusicPercent getMusicPercent(MusicBean musicBean) {
        // Returns null for a null bean, another song type, or a missing DAO; otherwise it builds
        // the same key as updateMusicPercent(MusicBean, int).
        if (musicBean != null && String.valueOf(2).equals(musicBean.getSongType()) && musicPercentDao != null) {
            String musicId;
            if (!TextUtils.isEmpty(musicBean.getSongAlbumID())
                    && (String.valueOf(12).equals(musicBean.getSongUid())
                    || "18".equals(musicBean.getSongFrom()))) {
                musicId = UserInfoManager.INSTANCE.getUserId() + "_" + musicBean.getSongAlbumID() + "_" + musicBean.getSongInfoID();
            } else {
                musicId = UserInfoManager.INSTANCE.getUserId() + "_" + musicBean.getSongInfoID();
            }
            return musicPercentDao.queryBuilder().where(MusicPercentDao.Properties.MusicId.eq(musicId))
                    .build().unique();
        }
        return null;
    }

    /**
     * With a channel, counts rows tagged with its key in SongUidFlag; with null, counts rows whose
     * SongUid is 12, the set the log in getMusicBeanById calls the temporary channel. Returns 0
     * when there is no DAO.
     */
    public long getMusicCountByChannelNumber(ChannelBean channelBean) {
        if (musicBeanDao != null) {
            if (channelBean != null) {
                String key = channelBean.getChannelKey();
                return musicBeanDao.queryBuilder().where(MusicBeanDao.Properties.SongUidFlag.eq(key)).count();
            } else {
                return musicBeanDao.queryBuilder().where(MusicBeanDao.Properties.SongUid.eq(12)).count();
            }
        }
        return 0;
    }

    public MusicBean getMusicBeanByChannelNumber(ChannelBean channelBean) {
        if (musicBeanDao != null && channelBean != null) {
            String key = channelBean.getChannelKey();
            // limit(1) lets unique() return the first matching row even when the channel holds
            // many songs, or null for an empty channel.
            return musicBeanDao.queryBuilder().where(MusicBeanDao.Properties.SongUidFlag.eq(key)).limit(1).unique();
        }
        return null;
    }

    /**
     * Matches the song id within the channel key, or within the SongUid 12 rows when no channel is
     * given.
     */
    public MusicBean getMusicBeanById(String songInfoID, ChannelBean channelBean) {
        if (musicBeanDao != null) {
            if (channelBean != null) {
                String key = channelBean.getChannelKey();
                return musicBeanDao.queryBuilder().where(MusicBeanDao.Properties.SongInfoID.eq(songInfoID), MusicBeanDao.Properties.SongUidFlag.eq(key)).unique();
            }
            LogUtil.d("临时频道===getMusicBeanById===");
            return musicBeanDao.queryBuilder().where(MusicBeanDao.Properties.SongInfoID.eq(songInfoID),MusicBeanDao.Properties.SongUid.eq(12)).unique();
        }
        return null;
    }

    public void insertOrReplaceMusicRealUrl(String songId, String url) {
        // Empty song ids or urls are ignored, so no row is stored with an empty url.
        if (TextUtils.isEmpty(songId) || TextUtils.isEmpty(url) || musicDataDao == null)
            return;
        long time = System.currentTimeMillis();
        // Looks for an existing row first: inserts for a new songId, updates in place otherwise.
        // Either way UpdateTime is reset to now, which restarts the three-day window used by
        // cleanOldData.
        MusicData musicData = musicDataDao.queryBuilder().where(MusicDataDao.Properties.SongId.eq(songId)).unique();
        if (musicData == null) {
            musicData = new MusicData();
            musicData.setSongId(songId);
            musicData.setUpdateTime(time);
            musicData.setUrl(url);
            musicDataDao.insertOrReplace(musicData);
        } else {
            musicData.setUpdateTime(time);
            musicData.setUrl(url);
            musicDataDao.update(musicData);
        }
    }

    /**
     * Returns the whole row so callers can read both the url and its UpdateTime; null when nothing
     * is cached.
     */
    public MusicData getMusicRealUrl(String songId) {
        if (musicDataDao != null) {
            return musicDataDao.queryBuilder().where(MusicDataDao.Properties.SongId.eq(songId)).unique();
        }
        return null;
    }

    /**
     * A null channel returns the SongUid 12 rows; null comes back only when the DAO is missing.
     */
    public List<MusicBean> getMusicListByChannelNumber(ChannelBean channelBean) {
        if (musicBeanDao != null) {
            if (channelBean != null) {
                return getAllChannelMusicList(channelBean.getChannelKey());
            } else {
                return musicBeanDao.queryBuilder().where(MusicBeanDao.Properties.SongUid.eq(12)).list();
            }
        }
        return null;
    }

    public List<MusicBean> getAllChannelMusicList(String key) {
        if (musicBeanDao != null) {
            return musicBeanDao.queryBuilder().where(MusicBeanDao.Properties.SongUidFlag.eq(key)).list();
        }
        return null;
    }

    /**
     * Both conditions are ANDed: songs of one album within one channel key.
     */
    public List<MusicBean> getChannelMusicListByAlbum(String key, String albumId) {
        if (musicBeanDao != null) {
            return musicBeanDao.queryBuilder().where(MusicBeanDao.Properties.SongUidFlag.eq(key),
                    MusicBeanDao.Properties.SongAlbumID.eq(albumId)).list();
        }
        return null;
    }

    /**
     * Returns every song row across all channels, ignoring both grouping keys.
     */
    public List<MusicBean> getAllChannelMusicList() {
        if (musicBeanDao != null) {
            return musicBeanDao.queryBuilder().list();
        }
        return null;
    }

    public void replaceCurrentMusicList(List<MusicBean> musicBeans, ChannelBean channelBean) {
        // A null or empty list leaves the stored list untouched rather than clearing it.
        if (musicBeanDao != null && musicBeans != null && !musicBeans.isEmpty()) {
            if (channelBean != null) {
                String key = channelBean.getChannelKey();
                // Old rows for this key are deleted before the new list is inserted, so songs
                // absent from the new list disappear. The delete and the insert are separate
                // calls.
                musicBeanDao.queryBuilder().where(MusicBeanDao.Properties.SongUidFlag.eq(key))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
                musicBeanDao.insertOrReplaceInTx(musicBeans);
            } else {
                musicBeanDao.queryBuilder().where(MusicBeanDao.Properties.SongUid.eq(12))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
                musicBeanDao.insertOrReplaceInTx(musicBeans);
            }
        }
    }

    /**
     * A null channel does nothing here; deleteMusicListByTempChannel removes the SongUid 12 rows.
     */
    public void deleteMusicListByChannelNum(ChannelBean channelBean) {
        if (musicBeanDao != null && channelBean != null) {
            deleteMusicListByKey(channelBean.getChannelKey());
        }
    }

    public void deleteMusicListByTempChannel() {
        if (musicBeanDao != null) {
            musicBeanDao.queryBuilder().where(MusicBeanDao.Properties.SongUid.eq(12))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    public void deleteMusicListByKey(String key) {
        if (musicBeanDao != null) {
            musicBeanDao.queryBuilder().where(MusicBeanDao.Properties.SongUidFlag.eq(key))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Converts the numeric ids to strings to match the String ids used for SongInfoID, then
     * deletes on a pool thread, so rows may still exist when this returns.
     */
    public void deleteMusicBeansByIds(String key, List<Long> ids) {
        if (ids == null || ids.isEmpty())
            return;
        ThreadPoolManager.executeThread(() -> {
            if (musicBeanDao != null) {
                List<String> strIds = Stream.of(ids).map(String::valueOf).toList();
                deleteMusicListByIds(key, strIds);
            }
        });
    }

    /**
     * Runs on the calling thread and deletes only rows matching both the channel key and one of
     * the ids. Null or empty ids return at once, so no empty IN clause is built.
     */
    public void deleteMusicListByIds(String key, List<String> ids) {
        if (ids == null || ids.isEmpty())
            return;
        if (musicBeanDao != null) {
            musicBeanDao.queryBuilder().where(MusicBeanDao.Properties.SongUidFlag.eq(key),
                    MusicBeanDao.Properties.SongInfoID.in(ids))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    public void deleteAllAudio() {
        if (musicBeanDao != null) {
            // Clears the song table for every channel; the lyric, URL and progress tables are left
            // as they are.
            musicBeanDao.deleteAll();
        }
    }

    public void insertAudioToChannelList(List<MusicBean> musicBeans) {
        if (musicBeanDao != null) {
            // Uses insertOrReplace in one transaction, so rows with the same key are overwritten,
            // not duplicated. Nothing is deleted first, unlike replaceCurrentMusicList.
            musicBeanDao.insertOrReplaceInTx(musicBeans);
        }
    }
}
