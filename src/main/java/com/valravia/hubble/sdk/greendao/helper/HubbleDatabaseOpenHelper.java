/*
 * Opens the SDK's greenDAO database and migrates the new_message table when the stored schema
 * version is older than the current one. Creating tables on a fresh install is left to the
 * inherited DaoMaster.OpenHelper.
 */
package com.valravia.hubble.sdk.greendao.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.valravia.hubble.sdk.greendao.gen.DaoMaster;
import com.valravia.hubble.sdk.greendao.gen.MessageDao;
import com.valravia.hubble.sdk.utils.Logger;

import org.greenrobot.greendao.database.StandardDatabase;

/**
 * 数据库帮助类
 */
public class HubbleDatabaseOpenHelper extends DaoMaster.OpenHelper {
    public HubbleDatabaseOpenHelper(Context context, String name) {
        super(context, name);
    }

    public HubbleDatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.d("oldVersion=" + oldVersion + "  newVersion=" + newVersion);
        // Every case ends in break, so only the branch for oldVersion runs. newVersion is only
        // logged, and an unlisted oldVersion changes nothing.
        switch (oldVersion) {
            case 2:
                // StandardDatabase wraps the raw SQLiteDatabase in greenDAO's Database type, and
                // true asks for IF NOT EXISTS so an existing table is left alone.
                MessageDao.createTable(new StandardDatabase(db), true);
                break;
            case 3:
                db.execSQL("ALTER TABLE new_message ADD COLUMN \"M_HABO_TIME\" INTEGER");
                db.execSQL("ALTER TABLE new_message ADD COLUMN \"M_EXTRA_PARAM\" TEXT");
                db.execSQL("ALTER TABLE new_message ADD COLUMN \"M_RETRY\" INTEGER");
                break;
            case 4:
                db.execSQL("ALTER TABLE new_message ADD COLUMN \"M_RETRY\" INTEGER");
                break;
            default:
                break;
        }

    }
}
