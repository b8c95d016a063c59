/*
 * Maps ExamInfo objects to rows of the EXAM_INFO SQLite table for greenDAO, keyed by the nullable
 * Long id stored in the _id column. createTable and dropTable manage the schema. The two
 * bindValues methods push an entity's fields into insert or update statements, and readKey and the
 * readEntity methods pull them back from a cursor. Column position is the shared contract. The
 * Properties ordinals, the CREATE TABLE column order, the bind indexes (ordinal plus one) and the
 * cursor offsets must all line up, so adding or moving a field means changing every one of them
 * together.
 */
package com.valravia.kousuan.module_common.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "EXAM_INFO".
*/
public class ExamInfoDao extends AbstractDao<ExamInfo, Long> {

    /**
     * Table name used by query code. It must match the literal name quoted in createTable and
     * dropTable.
     */
    public static final String TABLENAME = "EXAM_INFO";

    /**
     * Properties of entity ExamInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property carries its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the cursor offset used in readEntity, and ordinal plus one is the
         * bind index in bindValues.
         */
        public final static Property Exam_seqId = new Property(0, String.class, "exam_seqId", false, "EXAM_SEQ_ID");
        public final static Property ExamId = new Property(1, String.class, "examId", false, "EXAM_ID");
        public final static Property SeqId = new Property(2, String.class, "seqId", false, "SEQ_ID");
        public final static Property QId = new Property(3, long.class, "qId", false, "Q_ID");
        /**
         * The only property flagged as primary key. It is stored in "_id", the fifth column, which
         * is why readKey reads offset + 4.
         */
        public final static Property Id = new Property(4, Long.class, "id", true, "_id");
        public final static Property QBody = new Property(5, String.class, "qBody", false, "Q_BODY");
        public final static Property QAnswerList = new Property(6, String.class, "qAnswerList", false, "Q_ANSWER_LIST");
        public final static Property QuestAnalysis = new Property(7, String.class, "questAnalysis", false, "QUEST_ANALYSIS");
        public final static Property QuestLable = new Property(8, String.class, "questLable", false, "QUEST_LABLE");
        public final static Property PointScript = new Property(9, String.class, "pointScript", false, "POINT_SCRIPT");
        public final static Property QOcrAnswer = new Property(10, String.class, "qOcrAnswer", false, "Q_OCR_ANSWER");
        public final static Property ErrorState = new Property(11, int.class, "errorState", false, "ERROR_STATE");
        public final static Property Skip = new Property(12, int.class, "skip", false, "SKIP");
        public final static Property Source = new Property(13, int.class, "source", false, "SOURCE");
    }


    /**
     * Builds a DAO without a session, for use outside a DaoSession.
     */
    public ExamInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds a DAO attached to a session, which greenDAO uses for identity scope and related
     * lookups.
     */
    public ExamInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing table is a no-op instead of an
        // SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // EXAM_SEQ_ID is UNIQUE, so inserting a second row with the same non-null value fails.
        // SQLite lets several NULL values coexist in a UNIQUE column. Primitive fields map to NOT
        // NULL columns because they can never be null in Java. "_id INTEGER PRIMARY KEY" makes the
        // column an alias for the SQLite row id.
        db.execSQL("CREATE TABLE " + constraint + "\"EXAM_INFO\" (" + //
                "\"EXAM_SEQ_ID\" TEXT UNIQUE ," + // 0: exam_seqId
                "\"EXAM_ID\" TEXT," + // 1: examId
                "\"SEQ_ID\" TEXT," + // 2: seqId
                "\"Q_ID\" INTEGER NOT NULL ," + // 3: qId
                "\"_id\" INTEGER PRIMARY KEY ," + // 4: id
                "\"Q_BODY\" TEXT," + // 5: qBody
                "\"Q_ANSWER_LIST\" TEXT," + // 6: qAnswerList
                "\"QUEST_ANALYSIS\" TEXT," + // 7: questAnalysis
                "\"QUEST_LABLE\" TEXT," + // 8: questLable
                "\"POINT_SCRIPT\" TEXT," + // 9: pointScript
                "\"Q_OCR_ANSWER\" TEXT," + // 10: qOcrAnswer
                "\"ERROR_STATE\" INTEGER NOT NULL ," + // 11: errorState
                "\"SKIP\" INTEGER NOT NULL ," + // 12: skip
                "\"SOURCE\" INTEGER NOT NULL );"); // 13: source
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table does nothing instead of throwing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXAM_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ExamInfo entity) {
        // The statement is reused across entities, and null fields are skipped rather than bound.
        // Clearing first makes those slots bind as SQL NULL instead of carrying over the previous
        // entity's values.
        stmt.clearBindings();
 
        String exam_seqId = entity.getExam_seqId();
        if (exam_seqId != null) {
            stmt.bindString(1, exam_seqId);
        }
 
        String examId = entity.getExamId();
        if (examId != null) {
            stmt.bindString(2, examId);
        }
 
        String seqId = entity.getSeqId();
        if (seqId != null) {
            stmt.bindString(3, seqId);
        }
        // qId is a primitive long, so it is always bound, and 0 is stored when it was never set.
        stmt.bindLong(4, entity.getQId());
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves slot 5 as NULL. Because _id is INTEGER PRIMARY KEY, SQLite then
            // assigns a fresh row id on insert.
            stmt.bindLong(5, id);
        }
 
        String qBody = entity.getQBody();
        if (qBody != null) {
            stmt.bindString(6, qBody);
        }
 
        String qAnswerList = entity.getQAnswerList();
        if (qAnswerList != null) {
            stmt.bindString(7, qAnswerList);
        }
 
        String questAnalysis = entity.getQuestAnalysis();
        if (questAnalysis != null) {
            stmt.bindString(8, questAnalysis);
        }
 
        String questLable = entity.getQuestLable();
        if (questLable != null) {
            stmt.bindString(9, questLable);
        }
 
        String pointScript = entity.getPointScript();
        if (pointScript != null) {
            stmt.bindString(10, pointScript);
        }
 
        String qOcrAnswer = entity.getQOcrAnswer();
        if (qOcrAnswer != null) {
            stmt.bindString(11, qOcrAnswer);
        }
        // errorState, skip and source are primitives and are always bound, which satisfies their
        // NOT NULL columns.
        stmt.bindLong(12, entity.getErrorState());
        stmt.bindLong(13, entity.getSkip());
        stmt.bindLong(14, entity.getSource());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ExamInfo entity) {
        stmt.clearBindings();
 
        String exam_seqId = entity.getExam_seqId();
        if (exam_seqId != null) {
            stmt.bindString(1, exam_seqId);
        }
 
        String examId = entity.getExamId();
        if (examId != null) {
            stmt.bindString(2, examId);
        }
 
        String seqId = entity.getSeqId();
        if (seqId != null) {
            stmt.bindString(3, seqId);
        }
        stmt.bindLong(4, entity.getQId());
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(5, id);
        }
 
        String qBody = entity.getQBody();
        if (qBody != null) {
            stmt.bindString(6, qBody);
        }
 
        String qAnswerList = entity.getQAnswerList();
        if (qAnswerList != null) {
            stmt.bindString(7, qAnswerList);
        }
 
        String questAnalysis = entity.getQuestAnalysis();
        if (questAnalysis != null) {
            stmt.bindString(8, questAnalysis);
        }
 
        String questLable = entity.getQuestLable();
        if (questLable != null) {
            stmt.bindString(9, questLable);
        }
 
        String pointScript = entity.getPointScript();
        if (pointScript != null) {
            stmt.bindString(10, pointScript);
        }
 
        String qOcrAnswer = entity.getQOcrAnswer();
        if (qOcrAnswer != null) {
            stmt.bindString(11, qOcrAnswer);
        }
        stmt.bindLong(12, entity.getErrorState());
        stmt.bindLong(13, entity.getSkip());
        stmt.bindLong(14, entity.getSource());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the fifth column. A NULL _id gives a null key rather than 0.
        return cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4);
    }    

    /** @inheritdoc */
    @Override
    public ExamInfo readEntity(Cursor cursor, int offset) {
        // Builds the entity through the positional constructor. Column offsets 0 to 13 map onto
        // its parameters in the same order. Nullable columns are checked with isNull so they come
        // back as null. Primitive columns, which are declared NOT NULL, are read directly.
        ExamInfo entity = new ExamInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // exam_seqId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // examId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // seqId
            cursor.getLong(offset + 3), // qId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // id
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // qBody
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // qAnswerList
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // questAnalysis
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // questLable
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // pointScript
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // qOcrAnswer
            cursor.getInt(offset + 11), // errorState
            cursor.getInt(offset + 12), // skip
            cursor.getInt(offset + 13) // source
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ExamInfo entity, int offset) {
        // Refills an existing instance from the row instead of allocating a new one. It uses the
        // same offsets and null handling as the constructor-based readEntity.
        entity.setExam_seqId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setExamId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSeqId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setQId(cursor.getLong(offset + 3));
        entity.setId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setQBody(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setQAnswerList(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setQuestAnalysis(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setQuestLable(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPointScript(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setQOcrAnswer(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setErrorState(cursor.getInt(offset + 11));
        entity.setSkip(cursor.getInt(offset + 12));
        entity.setSource(cursor.getInt(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ExamInfo entity, long rowId) {
        // Because _id aliases the row id, the row id SQLite returns after insert becomes the
        // entity's id. The entity is then recognised as stored by hasKey and later updates.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ExamInfo entity) {
        // Returns null for a null entity instead of dereferencing it.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ExamInfo entity) {
        // Unlike getKey, this dereferences the entity directly, so callers pass a non-null entity.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to update existing rows by key instead of treating entities as
        // insert-only.
        return true;
    }
    
}
