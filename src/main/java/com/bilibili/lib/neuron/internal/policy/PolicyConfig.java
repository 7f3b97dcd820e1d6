package com.bilibili.lib.neuron.internal.policy;

/** One policy rule as the JSON gives it: log id and event id patterns, and the policy. */
public class PolicyConfig {
    public String logId;
    public String eventId;
    public int policy;
}
