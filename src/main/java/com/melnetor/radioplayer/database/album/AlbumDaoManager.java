/*
 * Stores, reads and removes album rows in a greenDAO table through one lazily created instance
 * holding an AlbumBeanDao. Albums are grouped by channel: queries and deletes compare the
 * ChannelUid column with a channel key, and replacing a channel's albums deletes its rows before
 * inserting the new list. Each method reads the DAO into a local and skips the work when it is
 * null. deleteAlbumBeansByIds alone moves its work onto a ThreadPoolManager thread; every other
 * method runs on the caller's thread.
 */
package com.melnetor.radioplayer.database.album;

import com.annimon.stream.Stream;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.dao.AlbumBeanDao;
import com.melnetor.radioplayer.database.manager.GreenDaoHelper;

import java.util.List;

public class AlbumDaoManager {
    private GreenDaoHelper greenDaoHelper;
    private AlbumBeanDao albumBeanDao;
    private static AlbumDaoManager albumDaoManager;

    /**
     * The class lock is taken on every call, so concurrent first calls still create only one
     * instance.
     */
    public static AlbumDaoManager getInstance() {
        synchronized (AlbumDaoManager.class) {
            synchronized (AlbumDaoManager.class) {
                if (null == albumDaoManager) {
                    albumDaoManager = new AlbumDaoManager();
                }
            }
        }
        return albumDaoManager;
    }

    private AlbumDaoManager(){
        if(null == greenDaoHelper){
            greenDaoHelper = new GreenDaoHelper();
            // The session comes from the current activity when one exists, otherwise from the
            // application; as the constructor runs once, this choice holds for the life of the
            // instance.
            albumBeanDao = greenDaoHelper.getDaoSession(AppManager.getAppManager().currentActivity() != null ?
                    AppManager.getAppManager().currentActivity() : ApplicationUtils.getApplication()).getAlbumBeanDao();
        }
    }

    /**
     * 刷新频道对应的专辑列表
     * @param albumBeanList
     */
    public void updateAlbumList(List<AlbumBean> albumBeanList){
        AlbumBeanDao dao = albumBeanDao;
        if(dao != null){
            dao.updateInTx(albumBeanList);
        }
    }

    /**
     * 刷新专辑
     * @param album
     */
    public void updateAlbum(AlbumBean album){
        AlbumBeanDao dao = albumBeanDao;
        if(dao != null && album != null){
            // An exception from the update is printed and swallowed, so the caller gets no signal
            // of failure.
            try {
                dao.update(album);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取频道下的专辑列表
     * @param channelBean
     * @return
     */
    public List<AlbumBean> getAlbumListByChannel(ChannelBean channelBean){
        // Returns null rather than an empty list when the channel is null or the DAO is missing,
        // so callers must check for null.
        if(channelBean == null) return null;
        AlbumBeanDao dao = albumBeanDao;
        if(dao != null){
            // Rows match only when their channelUid was stored as this channel's key.
            return dao.queryBuilder()
                    .where(AlbumBeanDao.Properties.ChannelUid.eq(channelBean.getChannelKey()))
                    .list();
        }
        return null;
    }

    /**
     * 删除频道对应的所有专辑
     * @param channelKey
     */
    public void deleteAlbumListByKey(String channelKey){
        AlbumBeanDao dao = albumBeanDao;
        if(dao != null){
            // The delete runs as one SQL statement without detaching entities, so AlbumBean
            // objects already loaded into the session may still be held in its identity scope.
            dao.queryBuilder()
                    .where(AlbumBeanDao.Properties.ChannelUid.eq(channelKey))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * 删除专辑列表
     * @param channelKey
     */
    public void deleteAlbumBeansByIds(final String channelKey, final List<Long> albumIds){
        // A null or empty id list returns before any thread work is scheduled.
        if(albumIds == null || albumIds.isEmpty()) return;
        ThreadPoolManager.executeThread(() -> {
             AlbumBeanDao dao = albumBeanDao;
             if(dao != null){
                 // Numeric ids become strings to match the AlbumId column, e.g. 1024L becomes
                 // "1024".
                 List<String> albumStrIds = Stream.of(albumIds).map(String::valueOf).toList();
                 deleteAlbumListByAlbumIds(channelKey, albumStrIds);
             }
        });
    }

    /**
     * Deletes only rows whose AlbumId is in the list and whose ChannelUid equals the key; both
     * conditions must hold.
     */
    public void deleteAlbumListByAlbumIds(final String channelKey, List<String> albumStrIds){
        if(albumStrIds == null || albumStrIds.isEmpty()) return;
        AlbumBeanDao dao = albumBeanDao;
        if(dao != null){
           dao.queryBuilder()
           .where(AlbumBeanDao.Properties.AlbumId.in(albumStrIds),
                   AlbumBeanDao.Properties.ChannelUid.eq(channelKey))
                   .buildDelete()
                   .executeDeleteWithoutDetachingEntities();
        }
    }


    /**
     * 删除所有专辑
     */
    public void deleteAllAlbum(){
        if(albumBeanDao != null){
            albumBeanDao.deleteAll();
        }
    }

    /**
     * 替换掉原有的专辑列表
     * @param albumBeans
     */
    public void replaceAlbumListByChannel(List<AlbumBean> albumBeans, ChannelBean channelBean){
        // A null channel or an empty list does nothing, so an empty new list leaves the channel's
        // existing albums in place.
        if(channelBean == null || albumBeans == null || albumBeans.isEmpty()){
            return;
        }
        AlbumBeanDao dao = albumBeanDao;
        if(dao != null){
            // Deleting first removes albums absent from the new list: with stored A, B, C and new
            // B, D, the channel ends up with exactly B and D.
            String channelKey = channelBean.getChannelKey();
            //先删除所有key相同的专辑列表
            dao.queryBuilder()
                    .where(AlbumBeanDao.Properties.ChannelUid.eq(channelKey))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
            //批量插入
            dao.insertOrReplaceInTx(albumBeans);
        }
    }


    /**
     * 插入或更新专辑列表
     * @param albumBeanList
     */
    public void insertAlbumList(List<AlbumBean> albumBeanList){
        AlbumBeanDao dao = albumBeanDao;
        if(dao != null){
            // In one transaction, rows whose primary key already exists are replaced and the rest
            // are inserted.
            dao.insertOrReplaceInTx(albumBeanList);
        }
    }

}
