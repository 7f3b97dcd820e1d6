package app.threading

import dispatch.MainDispatcher
import runtime.DefaultConstructorMarker

abstract class MainThreadDispatcher : MainDispatcher {
    constructor() : super()

    /**
     * The marker is ignored, so both constructors call the same super constructor.
     */
    constructor(marker: DefaultConstructorMarker?) : super()
}
