/*
 * Process-wide in-memory cache of neuron events kept in two lists, one regular and one timed, each
 * capped at MAX_MEMORY_CACHE_SIZE. Events are added by insert calls or topped up from
 * NeuronDBStorage by supply and supplySync, read by query and queryTimed, and matched by sn for
 * update and delete. Query results hold the cached event objects themselves, while getList and
 * getTimedList return copies of the lists. No method here synchronizes; callers decide which
 * thread touches the lists.
 */
package com.bilibili.lib.neuron.internal.storage;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.config.SdkUtils;
import app.codec2.NeuronManager;
import app.event.NeuronEvent;
import app.log2.Logger2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class NeuronMemoryStorage {
    /**
     * Cap applied separately to the regular list and the timed list.
     */
    public static final int MAX_MEMORY_CACHE_SIZE = 120;
    private static final String TAG = "neuron.memory";
    /**
     * Created eagerly, so the first use of this class calls
     * NeuronManager.getInstance().getConfig(); NeuronManager must be ready by then.
     */
    private static NeuronMemoryStorage sInstance = new NeuronMemoryStorage();
    /**
     * Fixed at construction; later changes to the logging config are not seen.
     */
    private final boolean mDebug;
    private LinkedList<NeuronEvent> mNeuronEvents;
    private LinkedList<NeuronEvent> mNeuronTimesEvents;

    private NeuronMemoryStorage() {
        mNeuronEvents = new LinkedList<>();
        mNeuronTimesEvents = new LinkedList<>();
        mDebug = NeuronManager.getInstance().getConfig().enableLogging;
    }

    public static NeuronMemoryStorage getInstance() {
        return sInstance;
    }

    @WorkerThread
    private void supplyInternal(@NonNull NeuronDBStorage sqlStore, List<NeuronEvent> cacheEvents, int policy) {
        int fillCount = MAX_MEMORY_CACHE_SIZE - cacheEvents.size();
        if (fillCount > 0) {
            ArrayList<NeuronEvent> dbEvents = (policy != 2) ? sqlStore.query(fillCount) : sqlStore.queryTimed(fillCount);
            for (NeuronEvent event : cacheEvents) {
                for (Iterator<NeuronEvent> iterator = dbEvents.iterator(); iterator.hasNext(); ) {
                    NeuronEvent neuronEvent = iterator.next();
                    if (neuronEvent.sn == event.sn) {
                        iterator.remove();
                    }
                }
            }
            (cacheEvents).addAll(dbEvents);
        }
    }

    /**
     * Removes only the first event with a matching sn and reports whether one was found.
     */
    public boolean delete(NeuronEvent delEvent) {
        if (delEvent == null) return false;
        for (Iterator<NeuronEvent> iterator = mNeuronEvents.iterator(); iterator.hasNext(); ) {
            NeuronEvent event = iterator.next();
            if (event.sn == delEvent.sn) {
                iterator.remove();
                return true;
            }
        }
        return false;
    }

    public boolean deleteTimed(NeuronEvent delEvent) {
        if (delEvent == null) return false;
        for (Iterator<NeuronEvent> iterator = mNeuronTimesEvents.iterator(); iterator.hasNext(); ) {
            NeuronEvent event = iterator.next();
            if (event.sn == delEvent.sn) {
                iterator.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * Null or empty input returns false. For [a, b, c] with b not cached, a is removed, c is left
     * in place, and the result is false.
     */
    public boolean deleteTimedWithList(List<NeuronEvent> delEventList) {
        if (delEventList == null || delEventList.isEmpty()) return false;
        boolean allDeleted = true;
        Iterator<NeuronEvent> iterator = delEventList.iterator();
        while (iterator.hasNext()) {
            NeuronEvent delEvent = iterator.next();
            // deleting stops after the first event that is not found
            if (allDeleted) {
                allDeleted = deleteTimed(delEvent);
            }
        }
        return allDeleted;
    }

    public boolean deleteWithList(List<NeuronEvent> delEventList) {
        if (delEventList == null || delEventList.isEmpty()) return false;
        boolean allDeleted = true;
        Iterator<NeuronEvent> iterator = delEventList.iterator();
        while (iterator.hasNext()) {
            NeuronEvent delEvent = iterator.next();
            // deleting stops after the first event that is not found
            if (allDeleted) {
                allDeleted = delete(delEvent);
            }
        }
        return allDeleted;
    }

    public LinkedList<NeuronEvent> getList() {
        return new LinkedList<>(mNeuronEvents);
    }

    public LinkedList<NeuronEvent> getTimedList() {
        return new LinkedList<>(mNeuronTimesEvents);
    }

    /**
     * Resets only the regular list; timed events are kept.
     */
    public void init() {
        mNeuronEvents = new LinkedList<>();
    }

    /**
     * Returns false and drops the event when the list is full.
     */
    public boolean insert(NeuronEvent event) {
        if (mNeuronEvents.size() >= MAX_MEMORY_CACHE_SIZE) return false;
        mNeuronEvents.add(event);
        return true;
    }

    public boolean insertTimed(NeuronEvent event) {
        if (mNeuronTimesEvents.size() >= MAX_MEMORY_CACHE_SIZE) return false;
        mNeuronTimesEvents.add(event);
        return true;
    }

    /**
     * Three cases. With at least 120 new events, the list becomes the first 120 of them. If the
     * total would overflow, the overflow is removed from the tail and the new events are pushed
     * onto the front one by one, so they end up in reverse order: 100 cached plus 30 new removes
     * 10 and leaves 120. Otherwise the new events are appended.
     */
    public void insertTimesWithList(List<NeuronEvent> memoryEvents) {
        if (memoryEvents == null || memoryEvents.isEmpty()) return;
        if (memoryEvents.size() >= MAX_MEMORY_CACHE_SIZE) {
            mNeuronTimesEvents.clear();
            mNeuronTimesEvents.addAll(memoryEvents);
            mNeuronTimesEvents.subList(MAX_MEMORY_CACHE_SIZE, memoryEvents.size()).clear();
        } else if (memoryEvents.size() + mNeuronTimesEvents.size() > MAX_MEMORY_CACHE_SIZE) {
            final int rm = memoryEvents.size() + mNeuronTimesEvents.size() - MAX_MEMORY_CACHE_SIZE;
            for (int i = 0; i < rm; i++) {
                mNeuronTimesEvents.removeLast();
            }
            for (int i = 0; i < memoryEvents.size(); i++) {
                mNeuronTimesEvents.addFirst(memoryEvents.get(i));
            }
        } else {
            mNeuronTimesEvents.addAll(memoryEvents);
        }
        if (mDebug) {
            Logger2.info(TAG, "After add timed events=" + memoryEvents.size() + ", timed memories=" + mNeuronTimesEvents.size());
        }
    }

    /**
     * Same three cases as insertTimesWithList, applied to the regular list.
     */
    public void insertWithList(List<NeuronEvent> memoryEvents) {
        if (memoryEvents == null || memoryEvents.isEmpty()) return;
        if (memoryEvents.size() >= MAX_MEMORY_CACHE_SIZE) {
            mNeuronEvents.clear();
            mNeuronEvents.addAll(memoryEvents);
            mNeuronEvents.subList(MAX_MEMORY_CACHE_SIZE, memoryEvents.size()).clear();
        } else if (memoryEvents.size() + mNeuronEvents.size() > MAX_MEMORY_CACHE_SIZE) {
            final int rm = memoryEvents.size() + mNeuronEvents.size() - MAX_MEMORY_CACHE_SIZE;
            for (int i = 0; i < rm; i++) {
                mNeuronEvents.removeLast();
            }
            for (int i = 0; i < memoryEvents.size(); i++) {
                mNeuronEvents.addFirst(memoryEvents.get(i));
            }
        } else {
            mNeuronEvents.addAll(memoryEvents);
        }
        if (mDebug) {
            Logger2.info(TAG, "After add events=" + memoryEvents.size() + ", memories=" + mNeuronEvents.size());
        }
    }

    /**
     * The limit is clamped to 120, and matching events are returned in list order until the limit
     * is reached.
     */
    public ArrayList<NeuronEvent> query(@IntRange(from = 1) int limit, int policy) {
        if (limit > MAX_MEMORY_CACHE_SIZE) limit = MAX_MEMORY_CACHE_SIZE;
        final ArrayList<NeuronEvent> results = new ArrayList<>();
        for (NeuronEvent message : mNeuronEvents) {
            if (message.policy != policy) continue;
            results.add(message);
            if (results.size() >= limit) break;
        }
        if (mDebug) {
            Logger2.delegate.log(2, TAG, "Query policy=%s, expected=%d, got=%d.",
                    new Object[]{SdkUtils.modeName(policy), limit, results.size()});
        }
        return results;
    }

    /**
     * Unlike query, there is no policy filter; events are taken in list order.
     */
    public ArrayList<NeuronEvent> queryTimed(@IntRange(from = 1) int limit) {
        if (limit > MAX_MEMORY_CACHE_SIZE) limit = MAX_MEMORY_CACHE_SIZE;
        final ArrayList<NeuronEvent> results = new ArrayList<>();
        for (NeuronEvent message : mNeuronTimesEvents) {
            results.add(message);
            if (results.size() >= limit) break;
        }
        if (mDebug) {
            Logger2.delegate.log(2, TAG, "Query policy=timed, expected=%d, got=%d.",
                    new Object[]{limit, results.size()});
        }
        return results;
    }

    @WorkerThread
    public void supply(@NonNull NeuronDBStorage sqlStore) {
        final int numReq = MAX_MEMORY_CACHE_SIZE - mNeuronEvents.size();
        if (numReq > 0) {
            mNeuronEvents.addAll(sqlStore.query(numReq));
        }
        int needTimesNum = MAX_MEMORY_CACHE_SIZE - mNeuronTimesEvents.size();
        if (needTimesNum > 0) {
            mNeuronTimesEvents.addAll(sqlStore.queryTimed(needTimesNum));
        }
    }

    @WorkerThread
    public void supplySync(@NonNull NeuronDBStorage sqlStore) {
        supplyInternal(sqlStore, mNeuronEvents, 0);
        supplyInternal(sqlStore, mNeuronTimesEvents, 2);
    }

    /**
     * Replaces the first cached event with the same sn; events with no match are ignored rather
     * than added.
     */
    public void updateTimedWithList(List<NeuronEvent> updateEventList) {
        if (updateEventList == null || updateEventList.isEmpty()) return;
        for (NeuronEvent updateEvent : updateEventList) {
            for (int i = 0; i < mNeuronTimesEvents.size(); i++) {
                NeuronEvent event = mNeuronTimesEvents.get(i);
                if (updateEvent.sn == event.sn) {
                    mNeuronTimesEvents.set(i, updateEvent);
                    break;
                }
            }
        }
    }

    public void updateWithList(List<NeuronEvent> updateEventList) {
        if (updateEventList == null || updateEventList.isEmpty()) return;
        for (NeuronEvent updateEvent : updateEventList) {
            for (int i = 0; i < mNeuronEvents.size(); i++) {
                NeuronEvent event = mNeuronEvents.get(i);
                if (updateEvent.sn == event.sn) {
                    mNeuronEvents.set(i, updateEvent);
                    break;
                }
            }
        }
    }
}
