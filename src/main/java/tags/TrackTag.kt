package tags

/** Marks a request whose tracking its sender follows. */
class TrackTag
