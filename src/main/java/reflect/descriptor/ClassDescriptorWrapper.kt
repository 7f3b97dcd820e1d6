package reflect.descriptor

// Wraps names longer than one character as "L<name>;" object type descriptors.
object ClassDescriptorWrapper : (String) -> String {

    override fun invoke(className: String): String {
        if (className.length > 1) {
            return "L$className;"
        }
        return className
    }
}
