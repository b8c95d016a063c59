package com.valravia.kousuan.module_game.util;

import android.content.Context;

import com.valravia.android.base.manager.ApplicationContext;
import com.valravia.kousuan.module_game.model.DaoMaster;
import com.valravia.kousuan.module_game.model.DaoSession;

/**
 * Holds the game's own greenDAO database (the cached unit list, table GAME_UNIT). It is opened on
 * first use with the application context.
 */
public class DBHelper {

    private static final String DB_NAME = "game_db";

    private static volatile DBHelper sInstance;

    private final DaoSession mDaoSession;

    private DBHelper(Context context) {
        // The table only caches what the server sends, so the dev helper (drop and re-create on a
        // schema change) is enough.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
        mDaoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    public static DBHelper getInstance() {
        if (sInstance == null) {
            synchronized (DBHelper.class) {
                if (sInstance == null) {
                    sInstance = new DBHelper(ApplicationContext.getInstance().get());
                }
            }
        }
        return sInstance;
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }
}
