/*
 * Declares no members, so all behavior comes from NeuronService.
 */
package com.bilibili.lib.neuron.internal;

import app.neuron.NeuronService;

public class NeuronRemoteService extends NeuronService {
}
