package com.melnetor.radioplayer.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.arouter.facade.service.InterceptorService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.database.album.AlbumBean;
import com.melnetor.radioplayer.database.dao.AlbumBeanDao;
import com.melnetor.radioplayer.database.manager.GreenDaoHelper;
import com.melnetor.radioplayer.database.other.CityDaoManager;
import com.melnetor.radioplayer.database.other.CityEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The steps of RadioPlayerApplication.onCreate that are in the build, in its order: the route
 * tables, the app database and the bundled city table. The Application itself is not in the
 * build yet, so a plain one hosts them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartStorageTest {

    @Before
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtils.init(app);
        ARouter.init(app);
        GreenDaoHelper.init(app);
        ThreadPoolManager.initThreadPool(Runtime.getRuntime().availableProcessors());
    }

    @Test
    public void buildRegistersTheRouteTables() {
        // registered by the build step that stands for ARouter's auto-register plugin
        assertNotNull(ARouter.getInstance().navigation(InterceptorService.class));
    }

    @Test
    public void cityTableIsCopiedAndGroupedByProvince() throws Exception {
        CityDaoManager.getInstance().initDb();
        List<CityEntity> provinces = null;
        for (int i = 0; i < 100 && provinces == null; i++) {
            provinces = CityDaoManager.getInstance().getProvinceList();
            Thread.sleep(50);
        }
        assertNotNull(provinces);
        assertEquals(5, provinces.size());
        CityEntity beijing = null;
        CityEntity guangdong = null;
        for (CityEntity province : provinces) {
            if ("北京市".equals(province.getProvince())) {
                beijing = province;
            } else if ("广东省".equals(province.getProvince())) {
                guangdong = province;
            }
        }
        // a municipality has no city list of its own
        assertNull(CityDaoManager.getInstance().getCityListByProvince(beijing));
        List<CityEntity> cities = CityDaoManager.getInstance().getCityListByProvince(guangdong);
        assertEquals(2, cities.size());
        for (CityEntity city : cities) {
            assertEquals("广东省", city.getProvince());
        }
    }

    @Test
    public void albumsAreStoredAndReadBack() {
        AlbumBeanDao dao = GreenDaoHelper.getDaoSession().getAlbumBeanDao();
        AlbumBean album = new AlbumBean();
        album.setAlbumId("42");
        dao.insertOrReplace(album);
        assertEquals(1, dao.queryBuilder().where(AlbumBeanDao.Properties.AlbumId.eq("42")).list().size());
    }
}
