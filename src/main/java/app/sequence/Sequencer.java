package app.sequence;

import com.bilibili.lib.neuron.internal.storage.INeuronStorage;

import app.codec2.NeuronManager;

/** Hands out event sequence numbers, going on from the one the storage kept. */
public class Sequencer {
    public long sn;
    public final INeuronStorage storage;
    public final boolean debug;

    public Sequencer(INeuronStorage storage) {
        this.storage = storage;
        this.sn = storage.retriveSn();
        this.debug = NeuronManager.getInstance().getConfig().enableLogging;
    }
}
