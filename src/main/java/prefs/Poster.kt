package prefs

/**
 * Where PrefFunctions hands its work (defaultHandler); it asks nothing of it.
 */
interface Poster
