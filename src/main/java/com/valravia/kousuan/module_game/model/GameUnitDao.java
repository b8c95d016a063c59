/*
 * Maps GameUnit objects to rows of the GAME_UNIT SQLite table for greenDAO. It creates and drops
 * the table, binds an entity's eight fields into insert or update statements, and rebuilds or
 * refreshes entities from cursor rows. Four things share one column order and must change
 * together: the Properties ordinals, the CREATE TABLE column list, the 1-based bind indexes and
 * the 0-based cursor offsets. The Long id is the row key, and it is filled in after an insert from
 * the SQLite row id.
 */
package com.valravia.kousuan.module_game.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GAME_UNIT".
 */
public class GameUnitDao extends AbstractDao<GameUnit, Long> {

    public static final String TABLENAME = "GAME_UNIT";

    /**
     * Properties of entity GameUnit.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0-7 are the column positions, and the cursor reads below use offset + ordinal.
         * A new property therefore needs the next ordinal plus matching DDL, bind and read code.
         * Id is the only primary key and maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IdentityId = new Property(1, String.class, "identityId", false, "IDENTITY_ID");
        public final static Property SeqId = new Property(2, long.class, "seqId", false, "SEQ_ID");
        public final static Property UnitId = new Property(3, long.class, "unitId", false, "UNIT_ID");
        public final static Property UnitName = new Property(4, String.class, "unitName", false, "UNIT_NAME");
        public final static Property OwnStar = new Property(5, int.class, "ownStar", false, "OWN_STAR");
        public final static Property TotalStar = new Property(6, int.class, "totalStar", false, "TOTAL_STAR");
        public final static Property Completed = new Property(7, int.class, "completed", false, "COMPLETED");
    }


    public GameUnitDao(DaoConfig config) {
        super(config);
    }
    
    public GameUnitDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so it does
        // nothing on an existing schema. With false it fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, which in SQLite aliases the row id, so a row inserted
        // without an id is given one. The two text columns allow NULL, while the numeric columns
        // are NOT NULL to match the primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"GAME_UNIT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"IDENTITY_ID\" TEXT," + // 1: identityId
                "\"SEQ_ID\" INTEGER NOT NULL ," + // 2: seqId
                "\"UNIT_ID\" INTEGER NOT NULL ," + // 3: unitId
                "\"UNIT_NAME\" TEXT," + // 4: unitName
                "\"OWN_STAR\" INTEGER NOT NULL ," + // 5: ownStar
                "\"TOTAL_STAR\" INTEGER NOT NULL ," + // 6: totalStar
                "\"COMPLETED\" INTEGER NOT NULL );"); // 7: completed
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GAME_UNIT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GameUnit entity) {
        // Clearing first leaves every unbound slot as NULL. Without it, a value bound for an
        // earlier entity would stay in a reused statement whenever this entity's id, identityId or
        // unitName is null.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, so column ordinal n binds at n + 1. A null id stays
            // unbound, and SQLite assigns a new row id on insert.
            stmt.bindLong(1, id);
        }
 
        String identityId = entity.getIdentityId();
        if (identityId != null) {
            stmt.bindString(2, identityId);
        }
        stmt.bindLong(3, entity.getSeqId());
        stmt.bindLong(4, entity.getUnitId());
 
        String unitName = entity.getUnitName();
        if (unitName != null) {
            stmt.bindString(5, unitName);
        }
        stmt.bindLong(6, entity.getOwnStar());
        stmt.bindLong(7, entity.getTotalStar());
        stmt.bindLong(8, entity.getCompleted());
    }

    /**
     * Binds the same eight values in the same order as the DatabaseStatement overload, but for the
     * Android SQLiteStatement type; keep both overloads identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GameUnit entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String identityId = entity.getIdentityId();
        if (identityId != null) {
            stmt.bindString(2, identityId);
        }
        stmt.bindLong(3, entity.getSeqId());
        stmt.bindLong(4, entity.getUnitId());
 
        String unitName = entity.getUnitName();
        if (unitName != null) {
            stmt.bindString(5, unitName);
        }
        stmt.bindLong(6, entity.getOwnStar());
        stmt.bindLong(7, entity.getTotalStar());
        stmt.bindLong(8, entity.getCompleted());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's part of the row. The offset lets the same
        // code read an entity that starts later in a joined row; for example, offset 8 reads _id
        // from column 8.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GameUnit readEntity(Cursor cursor, int offset) {
        // The Long and String fields are checked with isNull so that a NULL column becomes null
        // rather than 0. The primitive columns are read directly, relying on their NOT NULL
        // constraint.
        GameUnit entity = new GameUnit( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // identityId
            cursor.getLong(offset + 2), // seqId
            cursor.getLong(offset + 3), // unitId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // unitName
            cursor.getInt(offset + 5), // ownStar
            cursor.getInt(offset + 6), // totalStar
            cursor.getInt(offset + 7) // completed
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GameUnit entity, int offset) {
        // Refreshes an existing instance in place, using the same column-to-field mapping as the
        // constructor-based read above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdentityId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSeqId(cursor.getLong(offset + 2));
        entity.setUnitId(cursor.getLong(offset + 3));
        entity.setUnitName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOwnStar(cursor.getInt(offset + 5));
        entity.setTotalStar(cursor.getInt(offset + 6));
        entity.setCompleted(cursor.getInt(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GameUnit entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so later updates and deletes reach
        // the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GameUnit entity) {
        // A null entity is accepted here and yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(GameUnit entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update rows of this table, not only insert and delete them.
        return true;
    }
    
}
