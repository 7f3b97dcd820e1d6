/*
 * Pairs an in-memory event cache with the SQLite-backed store: events are read from memory, and
 * every change is also written to the database. The constructor initialises the database store and
 * fills the memory cache from it. save and update send policy 2 events to the timed memory lists
 * and all other events to the normal lists, then apply the same change to the database. After a
 * successful report, the cache is refilled from the database unless a failed database delete has
 * turned on the closeDbSync setting.
 */
package com.bilibili.lib.neuron.internal.storage;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import app.event.NeuronEvent;

import java.util.ArrayList;
import java.util.List;

import app.codec2.NeuronManager;
import app.log2.Logger2;

public class NeuronStorageManager implements INeuronStorage {

    private static final String TAG = "neuron.db";

    /**
     * Cached copy of the delegate's closeDbSync flag. It is refreshed only after a failed database
     * delete, and once it is true it stops every later refill from the database.
     */
    private boolean mCloseDbSync = false;
    private NeuronDBStorage mDBStorage;

    private void updateSyncConfig() {
        mCloseDbSync = NeuronManager.getInstance().delegate.isCloseDbSync();
    }

    public NeuronStorageManager() {
        mDBStorage = new NeuronDBStorage();
        init();
    }

    @VisibleForTesting
    public NeuronDBStorage getDBStorage() {
        return mDBStorage;
    }

    @Override
    public void init() {
        mDBStorage.init();
        NeuronMemoryStorage.getInstance().supply(mDBStorage);
    }

    @NonNull
    @Override
    public List<NeuronEvent> retrieve(int eventReportPolicy, int batchSize) {
        if (eventReportPolicy != 2) {
            return NeuronMemoryStorage.getInstance().query(batchSize, eventReportPolicy);
        }
        return NeuronMemoryStorage.getInstance().queryTimed(batchSize);
    }

    @Override
    public long retriveSn() {
        return mDBStorage.retriveSn();
    }

    @Override
    public void save(@NonNull List<NeuronEvent> entries) {
        ArrayList<NeuronEvent> normalList = new ArrayList<>();
        ArrayList<NeuronEvent> timedList = new ArrayList<>();

        for (NeuronEvent entry : entries) {
            //先写内存
            if (entry.policy != 2) {
                normalList.add(entry);
            } else {
                timedList.add(entry);
            }
        }
        NeuronMemoryStorage.getInstance().insertWithList(normalList);
        NeuronMemoryStorage.getInstance().insertTimesWithList(timedList);

        //再写DB
        mDBStorage.insertList(entries);
    }

    @Override
    public boolean saveSn(long lastSn) {
        return mDBStorage.saveSn(lastSn);
    }

    @Override
    public void update(@NonNull List<NeuronEvent> entries, boolean success) {

        ArrayList<NeuronEvent> normalList = new ArrayList<>();
        ArrayList<NeuronEvent> timedList = new ArrayList<>();
        for (NeuronEvent entry : entries) {
            //重试未成功加一
            if (!success) {
                entry.retry += 1;
            }
            //整合数据库需要的数据
            if (entry.policy != 2) {
                normalList.add(entry);
            } else {
                timedList.add(entry);
            }
        }
        //需要删除的更新过的内存&数据库数据
        if (success) {
            boolean mBoolNormal = NeuronMemoryStorage.getInstance().deleteWithList(normalList);
            boolean mBoolTimed = NeuronMemoryStorage.getInstance().deleteTimedWithList(timedList);

            //再删除DB中相应的数据
            boolean mBoolDb = mDBStorage.deleteWithList(entries);
            Logger2.info(TAG, "neuron consume result mem delete list:" + mBoolNormal + " timed:" + mBoolTimed + " DB : " + mBoolDb + " event" + entries.size());

            // The empty-list check keeps an empty batch from triggering a config refresh; the
            // setting is rechecked only when real events could not be deleted.
            if (!mBoolDb && !entries.isEmpty()) {
                updateSyncConfig();
            }

            if (mCloseDbSync) {
                Logger2.info(TAG, "neuron delete db failed, stop sync db");
                return;
            }
            //从DB重新填充内存
            NeuronMemoryStorage.getInstance().supplySync(mDBStorage);
        } else {
            //需要更新的内存&数据库数据
            NeuronMemoryStorage.getInstance().updateWithList(normalList);
            NeuronMemoryStorage.getInstance().updateTimedWithList(timedList);
            mDBStorage.updateWithList(entries);
        }
    }
}
