/*
 * Stores recent search keywords in a greenDAO table. The singleton, built on the first getInstance
 * call, opens its DAO session from the current activity's application context. The methods read
 * the six newest rows, add one keyword, or delete every row. When the DAO is null, each method
 * does nothing or returns null.
 */
package com.melnetor.radioplayer.database.search;

import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.database.dao.SearchHistoryBeanDao;
import com.melnetor.radioplayer.database.manager.GreenDaoHelper;

import java.util.List;

/**
 * Description: 搜索历史记录数据库管理
 */
public class SearchHistoryDBManager {
    private static SearchHistoryDBManager searchHistoryDBManager=null;
    private GreenDaoHelper greenDaoHelper=null;
    private SearchHistoryBeanDao searchHistoryBeanDao=null;


    /**
     * 获取类的实例
     *
     */
    public static SearchHistoryDBManager getInstance() {
        // Creation happens under the class lock, so concurrent first calls still build a single
        // instance. Every call takes the lock.
        synchronized (SearchHistoryDBManager.class) {
            synchronized (SearchHistoryDBManager.class) {
                if (searchHistoryDBManager==null) {
                        searchHistoryDBManager = new SearchHistoryDBManager();
                }
            }
        }
        return searchHistoryDBManager;
    }

    /**
     * 构造
     */
    private SearchHistoryDBManager() {
        // A fresh instance always has a null helper, so this branch runs once per construction.
        // The session uses the application context rather than the activity itself.
        if(greenDaoHelper==null){
            greenDaoHelper=new GreenDaoHelper();
            searchHistoryBeanDao=greenDaoHelper.getDaoSession(AppManager.getAppManager().currentActivity().getApplicationContext()).getSearchHistoryBeanDao();
        }
    }

    /**
     * 从数据库中读取搜索历史
     */
    public List<SearchHistoryBean> getSearchHistory() {
        if(searchHistoryBeanDao!=null){
            // Newest first by descending Id, capped at 6 rows. Older rows stay in the table but
            // are not returned.
            return searchHistoryBeanDao.queryBuilder().orderDesc(SearchHistoryBeanDao.Properties.Id).limit(6).list();
        }
        return null;
    }

    /**
     * 向数据库中添加一条搜索历史
     *
     *
     * @param keyWords 搜索历史关键字
     */
    public void addSearchHistory(String keyWords) {
        if(searchHistoryBeanDao!=null){
            SearchHistoryBean searchHistoryBean = new SearchHistoryBean();
            searchHistoryBean.setSearchContent(keyWords);
            // No lookup for an existing row with the same keyword is made here, so whether a
            // repeat adds a new row depends on the bean's key.
            searchHistoryBeanDao.insertOrReplace(searchHistoryBean);
        }
    }

    public void clearSearchHistory() {
        if(searchHistoryBeanDao!=null){
            // Removes every stored keyword, not just the six that are shown.
            searchHistoryBeanDao.deleteAll();
        }
    }
}
