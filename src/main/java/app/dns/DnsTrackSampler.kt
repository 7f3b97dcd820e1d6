/*
 * Sampling switch: true for draws 0 through 10 of 1000, about 1.1%.
 */
package app.dns

import kotlin.random.Random

object DnsTrackSampler : () -> Boolean {
    override fun invoke(): Boolean {
        return Random.nextInt(1000) <= 10
    }
}
