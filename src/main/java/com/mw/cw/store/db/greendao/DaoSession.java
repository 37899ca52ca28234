/*
 * Gives each session its own clone of the added_service DAO configuration, sets up an identity
 * scope of the requested type on that clone, and exposes the DAO built on it. Cloning keeps the
 * caches of different sessions apart. clear empties only this session's cache, after which loads
 * create fresh objects from the database.
 */
package com.mw.cw.store.db.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

import unnamed.AddedServiceEntity;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;

//真实操作数据库和表的类
public class DaoSession extends AbstractDaoSession {
    private final DaoConfig daoConfig;
    private final AddedServiceTableDao addedServiceTableDao;


    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>,
                              DaoConfig> daoConfigMap) {
        super(db);

        daoConfig = daoConfigMap.get(AddedServiceTableDao.class).clone();
        // The scope must be set up before the DAO is constructed, because the DAO takes its cache
        // from this config.
        daoConfig.initIdentityScope(type);
        addedServiceTableDao = new AddedServiceTableDao(daoConfig, this);

        //操作AddedServiceTable 的dao
        registerDao(AddedServiceEntity.class, addedServiceTableDao);

    }

    public void clear() {
        daoConfig.clearIdentityScope();
    }

    public AddedServiceTableDao getAddedServiceTableDao() {
        return addedServiceTableDao;
    }

}
