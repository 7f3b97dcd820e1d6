package lazykv

/** A store made on first use. */
fun <T> lazyKv(create: () -> T): Lazy<T> = lazy(create)
