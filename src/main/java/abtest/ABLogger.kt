package abtest

import log.LogFactory

/**
 * Shared logger tagged "ABs"; ABNode logs evaluation errors here.
 */
val ABLogger = LogFactory.create("ABs")
