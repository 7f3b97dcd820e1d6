/*
 * Contract for persisting neuron events: save batches, retrieve by policy and limit, update or
 * remove events, and read or store a sequence number.
 */
package com.bilibili.lib.neuron.internal.storage;

import androidx.annotation.NonNull;

import app.event.NeuronEvent;

import java.util.List;

public interface INeuronStorage {

    void init();

    void save(@NonNull List<NeuronEvent> neuronEvents);

    @NonNull
    List<NeuronEvent> retrieve(int policy, int limit);

    void update(@NonNull List<NeuronEvent> neuronEvents, boolean remove);

    long retriveSn();

    boolean saveSn(long sn);
}
