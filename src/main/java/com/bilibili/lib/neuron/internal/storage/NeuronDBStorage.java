/*
 * Keeps NeuronEvent records in SQLite through NeuronSQLiteOpenHelper, writing each event's policy,
 * sn and NeuronStorageParser bytes into the _force_report, _sn and _data columns of
 * neuron_report_data. Reads pick rows by their _force_report value and decode _data back into
 * events, while updates and deletes match rows by _sn. A separate neuron_common key/value table
 * holds a saved sn under the key "sn", read by retriveSn and written by saveSn. The data methods
 * catch their own failures and answer false, an empty list, null or 0 instead of throwing, and
 * most of them also report exceptions other than IllegalStateException and SQLiteException to
 * NeuronMonitor. Each list method runs all its rows inside one transaction.
 */
package com.bilibili.lib.neuron.internal.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.bilibili.lib.neuron.internal.exception.NeuronException;

import app.context.AppContext;
import app.event.NeuronEvent;
import app.log2.Logger2;
import app.neuron2.NeuronMonitor;

import java.util.ArrayList;
import java.util.List;

final class NeuronDBStorage {

    private static final String TAG = "neuron.db";
    /**
     * Key of the neuron_common row that holds the sn; retriveSn and saveSn both use it, so they
     * always read and write the same row.
     */
    private static final String COMMON_TABLE_KEY_SN = "sn";

    /**
     * Every method asks this helper for a database handle on each call; no handle is cached in
     * this class.
     */
    private NeuronSQLiteOpenHelper mSQLiteHelper;

    public NeuronDBStorage() {
        // The helper is built from the application context, so the storage does not hold on to an
        // activity or other short-lived context.
        mSQLiteHelper = NeuronSQLiteOpenHelper.getInstance(AppContext.getApplication());
    }

    /**
     * 删除
     *
     * @param event 待删除事件
     */
    @WorkerThread
    public boolean delete(final NeuronEvent event) {
        if (event == null) return false;
        try {
            // delete returns the number of rows removed, so an sn with no stored row gives false,
            // the same answer as a failure.
            return mSQLiteHelper.getWritableDatabase().delete(
                    "neuron_report_data",
                    "_sn = ?",
                    new String[]{String.valueOf(event.sn)}) > 0;
        } catch (IllegalStateException e) {
            Logger2.d(TAG, e.getMessage());
        } catch (SQLiteException e) {
            Logger2.d(TAG, e.getMessage());
        } catch (Exception e) {
            // The third argument is the number of events in the failing call: 1 here and the list
            // size in deleteWithList.
            NeuronMonitor.SingletonHolder.INSTANCE.reportInternalException(new NeuronException(e.getMessage(),
                    2004, 1));
            Logger2.d(TAG, e.getMessage());
        }
        return false;
    }

    /**
     * 分批删除大量事件
     *
     * @param events 待删除事件
     */
    @WorkerThread
    public boolean deleteWithList(final List<NeuronEvent> events) {
        if (events == null || events.isEmpty()) return false;
        boolean ret = true;
        SQLiteDatabase database = null;
        try {
            database = mSQLiteHelper.getWritableDatabase();
            // All deletes share one transaction, which commits only if setTransactionSuccessful is
            // reached before endTransaction.
            database.beginTransaction();
            for (NeuronEvent event : events) {
                // &= still runs every delete after a miss, so one absent sn makes the result false
                // while the other rows are removed; for three events with the second absent, two
                // rows go and false is returned.
                ret &= (database.delete("neuron_report_data",
                        "_sn = ?",
                        new String[]{String.valueOf(event.sn)}) > 0);
            }
            // This runs even when ret is false, so partial deletes are committed; only an
            // exception skips it, and then endTransaction rolls back every delete in this call.
            database.setTransactionSuccessful();
        } catch (IllegalStateException e) {
            // ret has to be cleared here because the loop may have left it true before the
            // exception.
            ret = false;
            Logger2.d(TAG, e.getMessage());
        } catch (SQLiteException e) {
            ret = false;
            Logger2.d(TAG, e.getMessage());
        } catch (Exception e) {
            ret = false;
            NeuronMonitor.SingletonHolder.INSTANCE.reportInternalException(new NeuronException(e.getMessage(),
                    2004, events.size()));
            Logger2.d(TAG, e.getMessage());
        } finally {
            if (database != null) {
                try {
                    // Closing the transaction in finally ends it on every path; a failure while
                    // ending is only printed, so the method still returns its boolean.
                    database.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * 插入
     *
     * @param event 待插入事件
     */
    @WorkerThread
    public boolean insert(final NeuronEvent event) {
        if (event == null) return false;
        try {
            SQLiteDatabase db = mSQLiteHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            // insert, insertList, update and updateWithList all write these same three columns, so
            // a column change must be made in all four.
            cv.put("_force_report", event.policy);
            cv.put("_sn", event.sn);
            // If serialization throws, the exception falls into the generic catch below and is
            // reported to the monitor with code 2003.
            cv.put("_data",
                    NeuronStorageParser.toByteArray(event));
            // insert returns the new row ID, or -1 on error, so a positive value means the row was
            // stored.
            return db.insert("neuron_report_data", null, cv) > 0;
        } catch (IllegalStateException e) {
            Logger2.d(TAG, e.getMessage());
        } catch (SQLiteException e) {
            Logger2.d(TAG, e.getMessage());
        } catch (Exception e) {
            Logger2.d(TAG, e.getMessage());
            NeuronMonitor.SingletonHolder.INSTANCE.reportInternalException(new NeuronException(e.getMessage(),
                    2003,1));
        }
        return false;
    }

    /**
     * 分批插入大量事件
     *
     * @param events 待插入事件
     */
    @WorkerThread
    public boolean insertList(final List<NeuronEvent> events) {
        if (events == null || events.isEmpty()) return false;
        boolean ret = true;
        SQLiteDatabase database = null;
        try {
            database = mSQLiteHelper.getWritableDatabase();
            // An exception while handling any event skips the commit, so the inserts already done
            // in this call are rolled back.
            database.beginTransaction();
            for (NeuronEvent event : events) {
                ContentValues cv = new ContentValues();
                cv.put("_force_report", event.policy);
                cv.put("_sn", event.sn);
                cv.put("_data",
                        NeuronStorageParser.toByteArray(event));
                // A row whose insert returns -1 makes the result false, but the remaining events
                // are still inserted and the transaction still commits.
                ret &= (database.insert("neuron_report_data", null, cv) > 0);
            }
            database.setTransactionSuccessful();
        } catch (IllegalStateException e) {
            ret = false;
            Logger2.d(TAG, e.getMessage());
        } catch (SQLiteException e) {
            ret = false;
            Logger2.d(TAG, e.getMessage());
        } catch (Exception e) {
            ret = false;
            Logger2.d(TAG, e.getMessage());
            NeuronMonitor.SingletonHolder.INSTANCE.reportInternalException(new NeuronException(e.getMessage(),
                    2003,events.size()));
        } finally {
            if (database != null) {
                try {
                    database.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * 取出指定数目的事件，优先选取强制上报的条目
     *
     * @return 事件
     */
    @NonNull
    @WorkerThread
    public ArrayList<NeuronEvent> query(int limit) {
        // A zero or negative limit returns an empty list without opening the database.
        if (limit <= 0) return new ArrayList<>();
        try {
            SQLiteDatabase database;
            try {
                // SQLiteException extends SQLException, so a failure opening the database for
                // writing falls back to a readable handle, which is enough for the queries below.
                database = mSQLiteHelper.getWritableDatabase();
            } catch (SQLException e) {
                database = mSQLiteHelper.getReadableDatabase();
            }
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables("neuron_report_data");

            /* 优先选取优先级最高的条目 */
            ArrayList<NeuronEvent> values = queryNeuronEvents(queryBuilder, database,
                    limit, 1);
            if (values.size() >= limit) {
                // The first pass alone filled the request, so the second query is skipped; copying
                // into a new ArrayList hands back a separate list instead of a subList view.
                return new ArrayList<>(values.subList(0, limit));
            }

            /* 优先级最高的数量不足, 取次优先级的条目补齐 */
            values.addAll(queryNeuronEvents(queryBuilder, database,
                    limit - values.size(), 0));
            return values;
        } catch (IllegalStateException e) {
            Logger2.d(TAG, e.getMessage());
        } catch (SQLiteException e) {
            Logger2.d(TAG, e.getMessage());
        } catch (Exception e) {
            Logger2.d(TAG, e.getMessage());
            NeuronMonitor.SingletonHolder.INSTANCE.reportInternalException(new NeuronException(e.getMessage(),
                    2002));
        }
        // Reached only after a caught exception, so callers cannot tell a failure from an empty
        // table.
        return new ArrayList<>();
    }

    /**
     * 取出指定数目的定时上报事件
     *
     * @return 事件
     */
    @NonNull
    @WorkerThread
    public ArrayList<NeuronEvent> queryTimed(int limit) {
        if (limit <= 0) return new ArrayList<>();
        try {
            SQLiteDatabase database;
            try {
                database = mSQLiteHelper.getWritableDatabase();
            } catch (SQLException e) {
                database = mSQLiteHelper.getReadableDatabase();
            }
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables("neuron_report_data");

            /* 拉取不超过 limit 条的定时上报条目 */
            ArrayList<NeuronEvent> values = queryNeuronEvents(queryBuilder, database,
                    limit, 2);
            if (values.size() >= limit) {
                return new ArrayList<>(values.subList(0, limit));
            }

            return values;
        } catch (IllegalStateException e) {
            Logger2.d(TAG, e.getMessage());
        } catch (SQLiteException e) {
            Logger2.d(TAG, e.getMessage());
        } catch (Exception e) {
            Logger2.d(TAG, e.getMessage());
            NeuronMonitor.SingletonHolder.INSTANCE.reportInternalException(new NeuronException(e.getMessage(),
                    2002));
        }
        return new ArrayList<>();
    }

    /**
     * 按 force_report 取出不超过 limit 条的事件
     *
     * @return 事件
     */
    @WorkerThread
    private ArrayList<NeuronEvent> queryNeuronEvents(final SQLiteQueryBuilder qb,
                                                     final SQLiteDatabase database,
                                                     final int limit,
                                                     final int force) {
        final ArrayList<NeuronEvent> values = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The limit becomes the SQL LIMIT clause, and with no ORDER BY, SQLite decides which
            // matching rows are returned and in what order.
            cursor = qb.query(database,
                    null,
                    "_force_report = ?",
                    new String[]{String.valueOf(force)},
                    null,
                    null,
                    null,
                    String.valueOf(limit),
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                // The column index is looked up once and reused for every row, and the rows are
                // decoded in cursor order.
                final int dataIndex = cursor.getColumnIndex("_data");
                do {
                    values.add(NeuronStorageParser.parseFromByteArray(
                            cursor.getBlob(dataIndex)));
                } while (cursor.moveToNext());
            }
        } catch (IllegalStateException e) {
            Logger2.d(TAG, e.getMessage());
            // On failure, rows already decoded are dropped and an empty list is returned, so query
            // treats a failed first pass as if it found no rows and goes on to the second.
            return new ArrayList<>();
        } catch (SQLiteException e) {
            Logger2.d(TAG, e.getMessage());
            return new ArrayList<>();
        } catch (Exception e) {
            Logger2.d(TAG, e.getMessage());
            NeuronMonitor.SingletonHolder.INSTANCE.reportInternalException(new NeuronException(e.getMessage(),
                    2002));
            return new ArrayList<>();
        } finally {
            if (cursor != null) {
                // The cursor is closed on every path, including the early returns in the catch
                // blocks.
                cursor.close();
            }
        }
        return values;
    }

    /**
     * 按 SN 取出单个事件
     *
     * @param sn 事件的 SN
     * @return 找到则返回事件，否则返回 null
     */
    @Nullable
    @WorkerThread
    public NeuronEvent queryWithSn(long sn) {
        // The cursor is declared outside the try so that finally can close it, even after the
        // return inside the try.
        Cursor cursor = null;
        try {
            SQLiteDatabase database;
            try {
                database = mSQLiteHelper.getWritableDatabase();
            } catch (SQLException e) {
                database = mSQLiteHelper.getReadableDatabase();
            }
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables("neuron_report_data");
            // Every column of rows matching the sn is selected, but only the first row's _data is
            // decoded if several rows share that sn.
            cursor = queryBuilder.query(database,
                    null,
                    "_sn = ?",
                    new String[]{String.valueOf(sn)},
                    null,
                    null,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                return NeuronStorageParser.parseFromByteArray(cursor.getBlob(cursor.getColumnIndex("_data")));
            }
        } catch (IllegalStateException e) {
            Logger2.d(TAG, e.getMessage());
        } catch (SQLiteException e) {
            Logger2.d(TAG, e.getMessage());
        } catch (Exception e) {
            NeuronMonitor.SingletonHolder.INSTANCE.reportInternalException(new NeuronException(e.getMessage(),
                    2002));
            Logger2.d(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // null covers both an sn with no row and a caught failure.
        return null;
    }

    /**
     * 从本地 Neuron 数据库中加载保存的 SN。
     *
     * @return 成功则返回保存的 SN，失败则返回 0
     */
    public long retriveSn() {
        // 0 is returned both when no row is stored and when reading fails.
        long sn = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase database;
            try {
                database = mSQLiteHelper.getWritableDatabase();
            } catch (SQLException e) {
                database = mSQLiteHelper.getReadableDatabase();
            }
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables("neuron_common");
            cursor = queryBuilder.query(database,
                    new String[]{"_value"},
                    "_key = ?",
                    new String[]{COMMON_TABLE_KEY_SN},
                    null,
                    null,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                // saveSn stores the value as decimal text; text that is not a number throws
                // NumberFormatException, which the generic catch reports, leaving sn at 0.
                sn = Long.parseLong(cursor.getString(cursor.getColumnIndex("_value")));
            }
        } catch (IllegalStateException e) {
            Logger2.d(TAG, e.getMessage());
        } catch (SQLiteException e) {
            Logger2.d(TAG, e.getMessage());
        } catch (Exception e) {
            Logger2.d(TAG, e.getMessage());
            NeuronMonitor.SingletonHolder.INSTANCE.reportInternalException(new NeuronException(e.getMessage(),
                    2002));
        } finally {
            // The cursor is released through the helper's closeQuietly, not closed directly as in
            // the other readers.
            NeuronSQLiteOpenHelper.closeQuietly(cursor);
        }
        return sn;
    }

    /**
     * 保存一条 sn 记录到 Neuron SQLite 中
     *
     * @param sn 待保存的 SN
     * @return 成功 true，失败 false
     */
    public boolean saveSn(long sn) {
        boolean ret = false;
        SQLiteDatabase database = null;
        try {
            database = mSQLiteHelper.getWritableDatabase();
            database.beginTransaction();
            final ContentValues contentValues = new ContentValues();
            contentValues.put("_key", COMMON_TABLE_KEY_SN);
            // The sn is stored as decimal text, which retriveSn parses back with Long.parseLong.
            contentValues.put("_value", String.valueOf(sn));
            long value = database.replace("neuron_common",
                    null,
                    contentValues);
            // replace returns the row ID, or -1 on error, so only a positive value counts as
            // saved.
            ret = value > 0;
            database.setTransactionSuccessful();
        } catch (IllegalStateException e) {
            Logger2.d(TAG, e.getMessage());
        } catch (SQLiteException e) {
            Logger2.d(TAG, e.getMessage());
        } catch (Exception e) {
            Logger2.d(TAG, e.getMessage());
            NeuronMonitor.SingletonHolder.INSTANCE.reportInternalException(new NeuronException(e.getMessage(),
                    2003,1));
        } finally {
            if (database != null) {
                try {
                    database.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * 更新事件
     *
     * @param event 待更新的事件
     */
    @WorkerThread
    public boolean update(final NeuronEvent event) {
        if (event == null) return false;
        try {
            final SQLiteDatabase db = mSQLiteHelper.getWritableDatabase();

            ContentValues cv = new ContentValues();
            cv.put("_force_report", event.policy);
            cv.put("_sn", event.sn);
            cv.put("_data",
                    NeuronStorageParser.toByteArray(event));

            // update returns the number of changed rows, so an sn with no stored row gives false
            // and no row is created; a new event must go through insert.
            return db.update("neuron_report_data",
                    cv,
                    "_sn = ?",
                    new String[]{String.valueOf(event.sn)}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 分批更新大量事件
     *
     * @param events 待更新事件
     */
    @WorkerThread
    public boolean updateWithList(final List<NeuronEvent> events) {
        if (events == null || events.isEmpty()) return false;
        boolean ret = true;
        SQLiteDatabase database = null;
        try {
            database = mSQLiteHelper.getWritableDatabase();
            database.beginTransaction();
            for (NeuronEvent event : events) {
                ContentValues cv = new ContentValues();
                cv.put("_force_report", event.policy);
                cv.put("_sn", event.sn);
                cv.put("_data",
                        NeuronStorageParser.toByteArray(event));
                /* 一旦有一条更新失败, 后续条目不再更新 */
                ret = ret && (database.update("neuron_report_data",
                        cv,
                        "_sn = ?",
                        new String[]{String.valueOf(event.sn)}) > 0);
            }
            // The commit happens even after a failed update, so the updates that succeeded before
            // it are kept.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // Any exception is only printed, and because the transaction was not marked
            // successful, endTransaction rolls back every update in this call.
            e.printStackTrace();
            ret = false;
        } finally {
            if (database != null) {
                try {
                    database.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    public void init() {
    }
}
