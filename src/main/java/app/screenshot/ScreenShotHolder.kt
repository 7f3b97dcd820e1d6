/*
 * Carries a mutable reference to one screenshot observer, which is null until set.
 */
package app.screenshot

class ScreenShotHolder{
    @JvmField
    var observer: ScreenShotContentObserver? =  null
}
