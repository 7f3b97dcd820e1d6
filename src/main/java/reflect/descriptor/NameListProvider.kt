/*
 * Resolves a class name to a list of names; EmptyNameListProvider always returns none.
 */
package reflect.descriptor

interface NameListProvider {

    fun resolveNames(className: String): List<String>

    object EmptyNameListProvider : NameListProvider {
        override fun resolveNames(className: String): List<String> {
            return emptyList()
        }
    }

}
