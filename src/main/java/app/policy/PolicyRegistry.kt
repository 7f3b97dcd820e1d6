/*
 * Loads policy rules once from the delegate's JSON and picks a policy number for an event: trace
 * mode forces 1, otherwise the first rule matching both ids decides, and an event matching no rule
 * gets 0.
 */
package app.policy

import app.codec2.NeuronManager
import app.event.NeuronEvent

import com.bilibili.lib.neuron.internal.policy.PolicyConfig

object PolicyRegistry {

    @JvmField
    val policies = run {
        // Without configured JSON, the single fallback rule gives policy 2 to any event whose log
        // id is 002980; a parse failure leaves no rules, so untraced events all get 0.
        val policyJson = NeuronManager.instance.delegate.policyJson
            ?: """[{"logId":"002980","eventId":".*","policy":2}]"""
        try {
            NeuronManager.instance.delegate.loadList(policyJson, PolicyConfig::class.java)
                .orEmpty()
        } catch (e: Exception) {
            emptyList<PolicyConfig>()
        }.map {
            PolicyRule(it)
        }
    }

    @JvmStatic
    fun matchPolicy(traceEnabled: Boolean, neuronEvent: NeuronEvent): Int {
        if (traceEnabled) {
            return 1
        }
        // First rule whose log id and event id patterns both match wins
        policies.forEach {
            if (it.logIdMatcher.matches(neuronEvent.logId) && it.eventIdMatcher.matches(neuronEvent.eventId)) {
                return it.policyType
            }
        }
        return 0
    }
}
