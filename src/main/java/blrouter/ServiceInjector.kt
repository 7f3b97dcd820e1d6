package blrouter

/**
 * Fills the injected fields of a T; the generated `<class>$$BLInjector` classes implement it.
 */
interface ServiceInjector<T>
