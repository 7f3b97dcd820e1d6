package app.download

/**
 * A failed resource load as the web view clients see it.
 */
abstract class WebResourceError2
