/*
 * Holds one mutable, process-wide request code, which stays null until something assigns it.
 */
package app.login

object LoginRequestCodes {
    var requestCode: Int? = null
}
