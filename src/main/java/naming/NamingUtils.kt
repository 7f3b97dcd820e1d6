package naming

/**
 * The field-name conversions of Gson's naming policies, for PojoPropertyDescriptor.serializedName.
 */
object NamingUtils {

    /** "someField" gives "SomeField"; a leading run of non-letters is kept, e.g. "_a" gives "_A". */
    @JvmStatic
    fun upperCaseFirstLetter(name: String?): String? {
        if (name == null) return null
        val i = name.indexOfFirst { it.isLetter() }
        if (i == -1 || name[i].isUpperCase()) return name
        return name.substring(0, i) + name[i].uppercaseChar() + name.substring(i + 1)
    }

    /** Puts separator before each upper-case letter but the first character: "someField", "_" gives "some_Field". */
    @JvmStatic
    fun separateCamelCase(name: String?, separator: String): String {
        if (name == null) return ""
        val out = StringBuilder()
        name.forEachIndexed { i, c ->
            if (i > 0 && c.isUpperCase()) out.append(separator)
            out.append(c)
        }
        return out.toString()
    }
}
