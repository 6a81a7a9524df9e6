package com.melnetor.radioplayer.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.alibaba.android.arouter.facade.service.InterceptorService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.database.album.AlbumBean;
import com.melnetor.radioplayer.database.dao.AlbumBeanDao;
import com.melnetor.radioplayer.database.manager.GreenDaoHelper;
import com.melnetor.radioplayer.database.other.CityDaoManager;
import com.melnetor.radioplayer.database.other.CityEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * What RadioPlayerApplication.onCreate leaves, in its order: the route tables, the app database
 * and the bundled city table.
 */
@RunWith(RobolectricTestRunner.class)
public class StartStorageTest {

    @Before
    public void start() throws Exception {
        AppStart.boot();
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void buildRegistersTheRouteTables() {
        // registered by the build step that stands for ARouter's auto-register plugin
        assertNotNull(ARouter.getInstance().navigation(InterceptorService.class));
    }

    @Test
    public void cityTableIsCopiedAndGroupedByProvince() throws Exception {
        // the start copies the table on a worker thread
        AppStart.await(() -> CityDaoManager.getInstance().getProvinceList() != null);
        List<CityEntity> provinces = CityDaoManager.getInstance().getProvinceList();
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
