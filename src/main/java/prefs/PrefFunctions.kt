/*
 * Holds global defaults that can be replaced at any time; the stock bool and string functions
 * ignore the key and return the caller's default, so ("k", true) gives true.
 */
package prefs

object PrefFunctions {

    var defaultHandler: Poster = object : Poster {}
    var boolDefault: (String, Boolean) -> Boolean = BoolDefault
    var stringDefault: (String, String) -> String = StringDefault

    internal object BoolDefault : (String, Boolean) -> Boolean {
        override fun invoke(key: String, defValue: Boolean): Boolean {
            return defValue
        }
    }

    internal object StringDefault : (String, String) -> String {
        override fun invoke(key: String, defValue: String): String {
            return defValue
        }
    }
}
