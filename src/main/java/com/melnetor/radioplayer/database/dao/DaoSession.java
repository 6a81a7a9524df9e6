/*
 * Builds one database session that owns a DAO for each of the fourteen entity types and hands them
 * out through getters. The constructor takes a shared map of per-DAO configs, clones each one,
 * sets its identity scope to the requested type, builds the DAO on that clone with this session,
 * then registers the DAO under its entity class so the base session's generic entity methods can
 * reach it. Every config and DAO field is final and fixed for the session's life, and clear()
 * empties each config's identity scope without touching the database.
 */
package com.melnetor.radioplayer.database.dao;

import com.melnetor.radioplayer.database.album.AlbumBean;
import com.melnetor.radioplayer.database.baby.BabyOftenBean;
import com.melnetor.radioplayer.database.bean.BabyRecordInfo;
import com.melnetor.radioplayer.database.bean.BabySearchInfo;
import com.melnetor.radioplayer.database.bluetooth.BlueToothModelBean;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.database.device.StepEntity;
import com.melnetor.radioplayer.database.music.LrcBean;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.database.music.MusicData;
import com.melnetor.radioplayer.database.music.MusicPercent;
import com.melnetor.radioplayer.database.other.CityEntity;
import com.melnetor.radioplayer.database.search.SearchHistoryBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session configs, each the clone made in the constructor, so any identity scope set on
     * them belongs to this session alone.
     */
    private final DaoConfig albumBeanDaoConfig;
    private final DaoConfig babyOftenBeanDaoConfig;
    private final DaoConfig babyRecordInfoDaoConfig;
    private final DaoConfig babySearchInfoDaoConfig;
    private final DaoConfig blueToothModelBeanDaoConfig;
    private final DaoConfig channelBeanDaoConfig;
    private final DaoConfig newDeviceBeanDaoConfig;
    private final DaoConfig stepEntityDaoConfig;
    private final DaoConfig lrcBeanDaoConfig;
    private final DaoConfig musicBeanDaoConfig;
    private final DaoConfig musicDataDaoConfig;
    private final DaoConfig musicPercentDaoConfig;
    private final DaoConfig cityEntityDaoConfig;
    private final DaoConfig searchHistoryBeanDaoConfig;

    /**
     * One DAO per entity, each built on the matching config above; the getters below return these
     * same instances on every call.
     */
    private final AlbumBeanDao albumBeanDao;
    private final BabyOftenBeanDao babyOftenBeanDao;
    private final BabyRecordInfoDao babyRecordInfoDao;
    private final BabySearchInfoDao babySearchInfoDao;
    private final BlueToothModelBeanDao blueToothModelBeanDao;
    private final ChannelBeanDao channelBeanDao;
    private final NewDeviceBeanDao newDeviceBeanDao;
    private final StepEntityDao stepEntityDao;
    private final LrcBeanDao lrcBeanDao;
    private final MusicBeanDao musicBeanDao;
    private final MusicDataDao musicDataDao;
    private final MusicPercentDao musicPercentDao;
    private final CityEntityDao cityEntityDao;
    private final SearchHistoryBeanDao searchHistoryBeanDao;

    /**
     * db is the connection all the DAOs share and type picks the identity scope each config gets;
     * daoConfigMap must hold an entry for every DAO class used below, because a missing key makes
     * get return null and the following clone call throws NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the map's config as it was, so several sessions built from the same map
        // can each set their own identity scope without sharing cached entities.
        albumBeanDaoConfig = daoConfigMap.get(AlbumBeanDao.class).clone();
        albumBeanDaoConfig.initIdentityScope(type);

        babyOftenBeanDaoConfig = daoConfigMap.get(BabyOftenBeanDao.class).clone();
        babyOftenBeanDaoConfig.initIdentityScope(type);

        babyRecordInfoDaoConfig = daoConfigMap.get(BabyRecordInfoDao.class).clone();
        babyRecordInfoDaoConfig.initIdentityScope(type);

        babySearchInfoDaoConfig = daoConfigMap.get(BabySearchInfoDao.class).clone();
        babySearchInfoDaoConfig.initIdentityScope(type);

        blueToothModelBeanDaoConfig = daoConfigMap.get(BlueToothModelBeanDao.class).clone();
        blueToothModelBeanDaoConfig.initIdentityScope(type);

        channelBeanDaoConfig = daoConfigMap.get(ChannelBeanDao.class).clone();
        channelBeanDaoConfig.initIdentityScope(type);

        newDeviceBeanDaoConfig = daoConfigMap.get(NewDeviceBeanDao.class).clone();
        newDeviceBeanDaoConfig.initIdentityScope(type);

        stepEntityDaoConfig = daoConfigMap.get(StepEntityDao.class).clone();
        stepEntityDaoConfig.initIdentityScope(type);

        lrcBeanDaoConfig = daoConfigMap.get(LrcBeanDao.class).clone();
        lrcBeanDaoConfig.initIdentityScope(type);

        musicBeanDaoConfig = daoConfigMap.get(MusicBeanDao.class).clone();
        musicBeanDaoConfig.initIdentityScope(type);

        musicDataDaoConfig = daoConfigMap.get(MusicDataDao.class).clone();
        musicDataDaoConfig.initIdentityScope(type);

        musicPercentDaoConfig = daoConfigMap.get(MusicPercentDao.class).clone();
        musicPercentDaoConfig.initIdentityScope(type);

        cityEntityDaoConfig = daoConfigMap.get(CityEntityDao.class).clone();
        cityEntityDaoConfig.initIdentityScope(type);

        searchHistoryBeanDaoConfig = daoConfigMap.get(SearchHistoryBeanDao.class).clone();
        searchHistoryBeanDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config is ready, since each constructor takes its
        // config; passing this links each DAO back to the session that owns it.
        albumBeanDao = new AlbumBeanDao(albumBeanDaoConfig, this);
        babyOftenBeanDao = new BabyOftenBeanDao(babyOftenBeanDaoConfig, this);
        babyRecordInfoDao = new BabyRecordInfoDao(babyRecordInfoDaoConfig, this);
        babySearchInfoDao = new BabySearchInfoDao(babySearchInfoDaoConfig, this);
        blueToothModelBeanDao = new BlueToothModelBeanDao(blueToothModelBeanDaoConfig, this);
        channelBeanDao = new ChannelBeanDao(channelBeanDaoConfig, this);
        newDeviceBeanDao = new NewDeviceBeanDao(newDeviceBeanDaoConfig, this);
        stepEntityDao = new StepEntityDao(stepEntityDaoConfig, this);
        lrcBeanDao = new LrcBeanDao(lrcBeanDaoConfig, this);
        musicBeanDao = new MusicBeanDao(musicBeanDaoConfig, this);
        musicDataDao = new MusicDataDao(musicDataDaoConfig, this);
        musicPercentDao = new MusicPercentDao(musicPercentDaoConfig, this);
        cityEntityDao = new CityEntityDao(cityEntityDaoConfig, this);
        searchHistoryBeanDao = new SearchHistoryBeanDao(searchHistoryBeanDaoConfig, this);

        // Registration maps each entity class to its DAO so base-session calls that take only an
        // entity or an entity class, such as insert or load, can find the right DAO; an entity
        // class left out here would have no DAO to route to.
        registerDao(AlbumBean.class, albumBeanDao);
        registerDao(BabyOftenBean.class, babyOftenBeanDao);
        registerDao(BabyRecordInfo.class, babyRecordInfoDao);
        registerDao(BabySearchInfo.class, babySearchInfoDao);
        registerDao(BlueToothModelBean.class, blueToothModelBeanDao);
        registerDao(ChannelBean.class, channelBeanDao);
        registerDao(NewDeviceBean.class, newDeviceBeanDao);
        registerDao(StepEntity.class, stepEntityDao);
        registerDao(LrcBean.class, lrcBeanDao);
        registerDao(MusicBean.class, musicBeanDao);
        registerDao(MusicData.class, musicDataDao);
        registerDao(MusicPercent.class, musicPercentDao);
        registerDao(CityEntity.class, cityEntityDao);
        registerDao(SearchHistoryBean.class, searchHistoryBeanDao);
    }
    
    /**
     * Empties the identity scope of every config, so later loads build fresh entity objects from
     * database rows instead of returning cached ones; objects already handed out stay as they are,
     * and any DAO added to this session needs its config cleared here as well.
     */
    public void clear() {
        albumBeanDaoConfig.clearIdentityScope();
        babyOftenBeanDaoConfig.clearIdentityScope();
        babyRecordInfoDaoConfig.clearIdentityScope();
        babySearchInfoDaoConfig.clearIdentityScope();
        blueToothModelBeanDaoConfig.clearIdentityScope();
        channelBeanDaoConfig.clearIdentityScope();
        newDeviceBeanDaoConfig.clearIdentityScope();
        stepEntityDaoConfig.clearIdentityScope();
        lrcBeanDaoConfig.clearIdentityScope();
        musicBeanDaoConfig.clearIdentityScope();
        musicDataDaoConfig.clearIdentityScope();
        musicPercentDaoConfig.clearIdentityScope();
        cityEntityDaoConfig.clearIdentityScope();
        searchHistoryBeanDaoConfig.clearIdentityScope();
    }

    /**
     * Getters return the DAOs fixed at construction; none is created lazily and none can be
     * swapped out later.
     */
    public AlbumBeanDao getAlbumBeanDao() {
        return albumBeanDao;
    }

    public BabyOftenBeanDao getBabyOftenBeanDao() {
        return babyOftenBeanDao;
    }

    public BabyRecordInfoDao getBabyRecordInfoDao() {
        return babyRecordInfoDao;
    }

    public BabySearchInfoDao getBabySearchInfoDao() {
        return babySearchInfoDao;
    }

    public BlueToothModelBeanDao getBlueToothModelBeanDao() {
        return blueToothModelBeanDao;
    }

    public ChannelBeanDao getChannelBeanDao() {
        return channelBeanDao;
    }

    public NewDeviceBeanDao getNewDeviceBeanDao() {
        return newDeviceBeanDao;
    }

    public StepEntityDao getStepEntityDao() {
        return stepEntityDao;
    }

    public LrcBeanDao getLrcBeanDao() {
        return lrcBeanDao;
    }

    public MusicBeanDao getMusicBeanDao() {
        return musicBeanDao;
    }

    public MusicDataDao getMusicDataDao() {
        return musicDataDao;
    }

    public MusicPercentDao getMusicPercentDao() {
        return musicPercentDao;
    }

    public CityEntityDao getCityEntityDao() {
        return cityEntityDao;
    }

    public SearchHistoryBeanDao getSearchHistoryBeanDao() {
        return searchHistoryBeanDao;
    }

}
