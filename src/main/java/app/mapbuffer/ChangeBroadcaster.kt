package app.mapbuffer

/**
 * Tells other processes which keys of a store changed (PrefsChangeBroadcaster).
 */
interface ChangeBroadcaster
