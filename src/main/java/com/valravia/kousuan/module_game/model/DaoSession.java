/*
 * Holds the greenDAO session for the game module's local database, where GameUnit is the only
 * registered entity. The constructor clones the GameUnit config from the supplied map and sets its
 * identity scope to the given type. It then creates GameUnitDao and registers it for GameUnit.
 * clear empties that identity scope.
 */
package com.valravia.kousuan.module_game.model;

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

    private final DaoConfig gameUnitDaoConfig;

    private final GameUnitDao gameUnitDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope separate from the config held in the shared
        // map. If the map has no GameUnitDao entry, this line throws NullPointerException.
        gameUnitDaoConfig = daoConfigMap.get(GameUnitDao.class).clone();
        gameUnitDaoConfig.initIdentityScope(type);

        gameUnitDao = new GameUnitDao(gameUnitDaoConfig, this);

        registerDao(GameUnit.class, gameUnitDao);
    }
    
    public void clear() {
        gameUnitDaoConfig.clearIdentityScope();
    }

    public GameUnitDao getGameUnitDao() {
        return gameUnitDao;
    }

}
