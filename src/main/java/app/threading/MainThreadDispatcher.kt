/*
 * An abstract base over the coroutine main dispatcher; both constructors call the same no-argument
 * super constructor.
 */
package app.threading

import kotlinx.coroutines.MainCoroutineDispatcher as MainDispatcher
import kotlin.jvm.internal.DefaultConstructorMarker

abstract class MainThreadDispatcher : MainDispatcher {
    constructor() : super()

    constructor(marker: DefaultConstructorMarker?) : super()
}
