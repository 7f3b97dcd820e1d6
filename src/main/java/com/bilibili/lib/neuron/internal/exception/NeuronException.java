/*
 * IOException carrying a numeric code and an optional subCode for neuron failures; subCode stays 0
 * unless the three-argument constructor is used.
 */
package com.bilibili.lib.neuron.internal.exception;

import androidx.annotation.NonNull;

import java.io.IOException;

public class NeuronException extends IOException {

    public int code;
    public int subCode;

    public NeuronException(String message, int code) {
        super(message);
        this.code = code;
    }

    public NeuronException(String message, int code, int subCode) {
        super(message);
        this.code = code;
        this.subCode = subCode;
    }

    @NonNull
    @Override
    public String toString() {
        return "NeuronException{" +
                "mCode=" + code +
                "} " + super.toString();
    }
}
