/*
 * Session that holds a single SplashTableDao, built from a copy of the master's config so that
 * each session has its own identity scope of the requested type.
 */
package com.veldatra.db.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

import unnamed.SplashTable;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig splashTableDaoConfig;

    private final SplashTableDao splashTableDao;


    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
                              daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set below out of the shared config; if SplashTableDao
        // was never registered, get returns null and this line throws.
        splashTableDaoConfig = daoConfigMap.get(SplashTableDao.class).clone();
        splashTableDaoConfig.initIdentityScope(type);

        splashTableDao = new SplashTableDao(splashTableDaoConfig, this);

        registerDao(SplashTable.class, splashTableDao);

    }
    
    public void clearIdentityCache() {
        splashTableDaoConfig.clearIdentityScope();
    }

    public SplashTableDao getSplashTableDao() {
        return splashTableDao;
    }


}
