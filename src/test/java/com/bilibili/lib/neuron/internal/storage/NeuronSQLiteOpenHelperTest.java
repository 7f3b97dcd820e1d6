package com.bilibili.lib.neuron.internal.storage;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NeuronSQLiteOpenHelperTest {

    @Test
    public void eventRowWithAStoredSequenceNumberReplacesTheOlderRow() {
        SQLiteDatabase db = NeuronSQLiteOpenHelper.getInstance(RuntimeEnvironment.getApplication())
                .getWritableDatabase();
        db.insertOrThrow(NeuronSQLiteOpenHelper.DB_TABLE, null, event(7, "first"));
        db.insertOrThrow(NeuronSQLiteOpenHelper.DB_TABLE, null, event(7, "second"));
        try (Cursor c = db.query(NeuronSQLiteOpenHelper.DB_TABLE, null, null, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("second", c.getString(c.getColumnIndexOrThrow(NeuronSQLiteOpenHelper.COLUMN_EVENT_ID)));
        }
    }

    @Test
    public void upgradeFromVersionTwoAddsTheEventColumnsAndKeepsRows() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + NeuronSQLiteOpenHelper.DB_TABLE
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _force_report INTEGER DEFAULT 0, _sn INTEGER UNIQUE, _data BLOB)");
        db.execSQL("INSERT INTO " + NeuronSQLiteOpenHelper.DB_TABLE + "(_sn) VALUES (1)");
        NeuronSQLiteOpenHelper.getInstance(RuntimeEnvironment.getApplication()).onUpgrade(db, 2, 3);
        try (Cursor c = db.query(NeuronSQLiteOpenHelper.DB_TABLE, null, null, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(true, c.isNull(c.getColumnIndexOrThrow(NeuronSQLiteOpenHelper.COLUMN_MID)));
        }
    }

    private static ContentValues event(long sn, String eventId) {
        ContentValues values = new ContentValues();
        values.put(NeuronSQLiteOpenHelper.COLUMN_SN, sn);
        values.put(NeuronSQLiteOpenHelper.COLUMN_EVENT_ID, eventId);
        return values;
    }
}
