package app.policy;

import app.config.SdkUtils;

/** Names of the report policies for the logs (NeuronHandler's name for SdkUtils.modeName). */
public final class PolicyFormatter {

    public static String describe(int policy) {
        return SdkUtils.modeName(policy);
    }
}
