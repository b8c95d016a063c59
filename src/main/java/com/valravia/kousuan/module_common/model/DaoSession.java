/*
 * greenDAO session for a single entity. The constructor clones the ExamInfoDao config from the
 * supplied map, gives it an identity scope of the requested type, builds the DAO and registers it
 * for ExamInfo. clear empties that scope's cached entities.
 */
package com.valravia.kousuan.module_common.model;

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

    private final DaoConfig examInfoDaoConfig;

    private final ExamInfoDao examInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from other sessions built from the
        // same config map.
        examInfoDaoConfig = daoConfigMap.get(ExamInfoDao.class).clone();
        examInfoDaoConfig.initIdentityScope(type);

        examInfoDao = new ExamInfoDao(examInfoDaoConfig, this);

        registerDao(ExamInfo.class, examInfoDao);
    }
    
    public void clear() {
        examInfoDaoConfig.clearIdentityScope();
    }

    public ExamInfoDao getExamInfoDao() {
        return examInfoDao;
    }

}
