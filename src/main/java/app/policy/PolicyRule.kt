/*
 * Compiles a config's log and event id patterns into regexes, which matchPolicy requires to match
 * the whole id.
 */
package app.policy

import com.bilibili.lib.neuron.internal.policy.PolicyConfig

class PolicyRule(policy: PolicyConfig) {
    val logIdMatcher = Regex(policy.logId)
    val eventIdMatcher = Regex(policy.eventId)
    val policyType = policy.policy
}
