package com.mw.cw.analysis.sdk.entity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final MwEventDao mwEventDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        DaoConfig mwEventDaoConfig = daoConfigMap.get(MwEventDao.class).clone();
        mwEventDaoConfig.initIdentityScope(type);
        mwEventDao = new MwEventDao(mwEventDaoConfig, this);
        registerDao(MwEvent.class, mwEventDao);
    }

    public MwEventDao getMwEventDao() {
        return mwEventDao;
    }
}
