package thirdapp

/**
 * Target class of the `bilibili://thirdapp` route. It is no activity, so its launcher answers the
 * route itself.
 */
class ThirdAppTarget
