/*
 * Defines the on-device SQLite schema for buffered report events and for a key/value table, and
 * hands out one shared helper per process. getInstance builds the helper lazily with
 * double-checked locking on a volatile field. The Android framework then calls onCreate, onUpgrade
 * or onDowngrade when the stored database version differs from VERSION. Both create statements use
 * IF NOT EXISTS, so the upgrade path can end by calling onCreate to add any table that is still
 * missing.
 */
package com.bilibili.lib.neuron.internal.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

class NeuronSQLiteOpenHelper extends SQLiteOpenHelper {

    public static final String COLUMN_KEY = "_key";
    public static final String COLUMN_VALUE = "_value";
    public static final String COMMON_TABLE = "neuron_common";

    public static final String DB_TABLE = "neuron_report_data";
    public static final String COLUMN_EVENT_ID = "_eventid";
    public static final String COLUMN_LOG_ID = "_logid";
    public static final String COLUMN_CTIME = "_ctime";
    public static final String COLUMN_CATEGORY = "_category";
    public static final String COLUMN_MID = "_mid";
    public static final String COLUMN_FORCE_REPORT = "_force_report";
    public static final String COLUMN_SN = "_sn";
    public static final String COLUMN_DATA = "_data";

    private static final String COLUMN_ID = "_id";

    /**
     * The key column is UNIQUE, so inserting a key that already exists raises a constraint
     * violation unless the caller asks for a replace-style conflict strategy.
     */
    public static final String SQL_CREATE_COMMON_TABLE = "CREATE TABLE IF NOT EXISTS "
            + COMMON_TABLE
            + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_KEY + " VARCHAR UNIQUE, " + COLUMN_VALUE + " VARCHAR" + " );";

    private static final String DB_NAME = "neuron_report_data.db";
    private static final String SQL_DROP_TABLE = "DROP TABLE IF EXISTS " + DB_TABLE;
    private static final String SQL_DROP_COMMON_TABLE = "DROP TABLE IF EXISTS " + COMMON_TABLE;
    /**
     * _sn has UNIQUE ON CONFLICT REPLACE. Inserting a row whose sequence number already exists
     * deletes the old row and stores the new one, so saving an event again overwrites it instead
     * of duplicating it.
     */
    public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + DB_TABLE
            + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COLUMN_FORCE_REPORT + " INTEGER DEFAULT 0, " +
            COLUMN_SN + " INTEGER UNIQUE ON CONFLICT REPLACE, " +
            COLUMN_DATA + " BLOB, " +
            COLUMN_LOG_ID + " VARCHAR, " +
            COLUMN_EVENT_ID + " VARCHAR, " +
            COLUMN_CATEGORY + " SMALLINT, " +
            COLUMN_CTIME + " BIGINT, " +
            COLUMN_MID + " INTEGER " +
            ");";

    public static void closeQuietly(@Nullable Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    public static void closeQuietly(@Nullable SQLiteDatabase cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Raising this value makes the framework call onUpgrade with the stored version as oldVersion.
     * Lowering it leads to onDowngrade, which wipes both tables.
     */
    private static final int VERSION = 3;
    private static volatile NeuronSQLiteOpenHelper INSTANCE;

    private NeuronSQLiteOpenHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    /**
     * The volatile read skips the lock once the instance exists, and the second null check inside
     * the lock stops two threads from both constructing one. Only the first caller's context is
     * kept; the context passed on later calls is ignored.
     */
    public static NeuronSQLiteOpenHelper getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (NeuronSQLiteOpenHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new NeuronSQLiteOpenHelper(context);
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
        db.execSQL(SQL_CREATE_COMMON_TABLE);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL(SQL_DROP_TABLE);
            db.execSQL(SQL_DROP_COMMON_TABLE);
        } catch (Exception ignored) {

        }
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.beginTransaction();
        try {
            // The cases chain by explicit calls, not by fall-through. From version 1 the key/value
            // table is rebuilt from scratch, losing its contents, and then the version 3 columns
            // are added. From version 2 only the columns are added. Version 3 and any unknown
            // version change nothing.
            switch (oldVersion) {
                case 1:
                    db.execSQL("DROP TABLE IF EXISTS " + COMMON_TABLE);
                    db.execSQL(SQL_CREATE_COMMON_TABLE);
                    upgradeSqlFrom2to3(db);
                    break;
                case 2:
                    upgradeSqlFrom2to3(db);
                    break;
                case 3:
                default:
                    break;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();

        }
        // Runs after the transaction has ended. Because both statements use IF NOT EXISTS, it only
        // creates tables that are absent.
        onCreate(db);
    }

    /**
     * Adds the five columns that version 3 uses. SQLite's ADD COLUMN throws if a column already
     * exists; the exception skips setTransactionSuccessful, so endTransaction rolls the upgrade
     * back.
     */
    private void upgradeSqlFrom2to3(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + DB_TABLE + " ADD COLUMN " + COLUMN_LOG_ID + " VARCHAR ");
        db.execSQL("ALTER TABLE " + DB_TABLE + " ADD COLUMN " + COLUMN_EVENT_ID + " VARCHAR ");
        db.execSQL("ALTER TABLE " + DB_TABLE + " ADD COLUMN " + COLUMN_CATEGORY + " SMALLINT ");
        db.execSQL("ALTER TABLE " + DB_TABLE + " ADD COLUMN " + COLUMN_CTIME + " BIGINT ");
        db.execSQL("ALTER TABLE " + DB_TABLE + " ADD COLUMN " + COLUMN_MID + " INTEGER ");
    }
}
