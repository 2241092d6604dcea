package com.dordeza.lomorage

/** Defines an event handler and simply ignores the event message. */
object IgnoreEventLambda : (g.a.a.c) -> Unit {
    /**
     * Accepts any event and does nothing, so it can be passed wherever a handler is required.
     */
    override operator fun invoke(it: g.a.a.c) {}
}
