/*
 * Sequence-number helpers: writeSn always returns false and readSn always returns 0, whatever
 * arguments they are given.
 */
package com.bilibili.lib.neuron.internal.storage;

public final class NeuronStorageSnStub {

    public static boolean writeSn(INeuronStorage neuronStorage, long sn) {
        return  false;
    }

    public static long  readSn(INeuronStorage neuronStorage) {
        return  0L;
    }

}
