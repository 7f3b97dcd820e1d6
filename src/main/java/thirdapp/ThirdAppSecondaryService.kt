package thirdapp

/**
 * Launcher registered for Flutter routes (service "1"); it opens their targets as native ones do.
 */
class ThirdAppSecondaryService : ThirdAppPrimaryService()
