package ui.image

/**
 * The per-view settings an image view's callbacks hand out as its request key.
 */
interface HolderConfigProvider
