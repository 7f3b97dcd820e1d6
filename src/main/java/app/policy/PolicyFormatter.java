package app.policy;

/** Names of the report policies for the logs. */
public final class PolicyFormatter {

    /** 1 is "force", 2 "timed", any other "batch" (as app.config.SdkUtils.modeName). */
    public static String describe(int policy) {
        return policy != 1 ? policy != 2 ? "batch" : "timed" : "force";
    }
}
