/*
 * Groups small top-level helpers: gathering owners from annotation resolvers, making types
 * not-null, choosing lazy implementations by thread-safety mode, reporting lookups to a position
 * listener, reading range-checked system properties, draining a reader and sizing hash tables.
 */
package lang

import java.io.Reader
import java.io.StringWriter
import java.util.Collections
import java.util.LinkedHashSet

import context.AppContextHolder
import continuations.ContinuationImpl
import coroutines.Continuation
import descriptors.ClassDescriptor
import descriptors.Descriptor
import descriptors.ExternalAnnotationCollector
import descriptors.ExternalAnnotationResolver
import descriptors.Owner
import finder.Accessor
import finder.Member
import lookup.LookupKind
import lookup.LookupSink
import app.document.Position
import app.document.PositionListener
import names.ClassId
import names.FqName
import names.Name
import app.reflect.Invocable
import resolve.DescriptorNames
import types.AbbreviatedType
import types.IntersectionType
import types.KotlinType
import types.NotNullType
import types.SimpleType
import types.TypeUtils
import types.UnwrappedType

/**
 * A collector fills the caller's collection itself; any other resolver has everything from owners
 * appended.
 */
fun ExternalAnnotationResolver.collectInto(fqName: FqName, collection: MutableCollection<Owner>) {
    if (this is ExternalAnnotationCollector) {
        collect(fqName, collection)
    } else {
        collection.addAll(owners(fqName))
    }
}

fun Accessor.findMember(classId: ClassId): Member? {
    return find(classId)?.member()
}

val Invocable<*>.arity: Int
    get() = parameterTypes.size

@Suppress("UNCHECKED_CAST")
fun <T> Continuation<T>.intercepted(): Continuation<T> =
    ((this as? ContinuationImpl)?.intercepted()
        ?: this) as Continuation<T>

/**
 * A collector answers directly, while other resolvers gather all owners into a new list through
 * collectInto just to test whether it is empty.
 */
fun ExternalAnnotationResolver.hasNoOwners(fqName: FqName): Boolean =
    if (this is ExternalAnnotationCollector) isEmpty(fqName) else collectOwners(fqName).isEmpty()

val Descriptor.isTopLevel: Boolean get() = parent() == null

fun <T> lazy(mode: LazyThreadSafetyMode, initializer: () -> T): Lazy<T> =
    when (mode) {
        LazyThreadSafetyMode.SYNCHRONIZED -> SynchronizedLazyImpl(initializer)
        LazyThreadSafetyMode.PUBLICATION -> SafePublicationLazyImpl(initializer)
        LazyThreadSafetyMode.NONE -> UnsafeLazyImpl(initializer)
    }

/**
 * Without a mode this is the same as SYNCHRONIZED.
 */
fun <T> lazy(initializer: () -> T): Lazy<T> = SynchronizedLazyImpl(initializer)

/**
 * Tries three steps in order and keeps the first non-null result: NotNullType.create, then
 * rewriting an intersection's nullable members, then dropping nullability.
 */
fun UnwrappedType.nullableMakeNotNull(flag: Boolean = false): UnwrappedType =
    NotNullType.create(this, flag)
        ?: makeDefinitelyNotNull()
        ?: withNullability(false)

fun KotlinType.makeDefinitelyNotNull(): SimpleType? {
    // Only intersection constructors are handled; any other type returns null so callers move to
    // their next step.
    val type = typeConstructor() as? IntersectionType ?: return null

    var hasChanged = false
    // Each nullable member is made not-null through the same three-step chain, which can recurse
    // into nested intersections.
    val definitelyNotNullTypes = type.intersectedTypes.map {
        if (TypeUtils.isNullable(it)) {
            hasChanged = true
            it.unwrap().nullableMakeNotNull()
        } else {
            it
        }
    }

    // When no member was nullable, null is returned instead of an equal copy, so callers fall
    // through to their next step. The LinkedHashSet keeps member order and drops duplicates.
    val intersectedType = if (!hasChanged) null else {
        val newAlternative = type.alternative?.let {
            if (TypeUtils.isNullable(it)) it.unwrap().nullableMakeNotNull() else it
        }
        IntersectionType(LinkedHashSet(definitelyNotNullTypes)).apply { alternative = newAlternative }
    }

    return intersectedType
        ?.createType()
}

/**
 * Uses the same fallback order as nullableMakeNotNull, but ends with withMarkedNullability for a
 * SimpleType.
 */
fun SimpleType.makeNotNull(flag: Boolean): SimpleType = NotNullType.create(this, flag)
    ?: makeDefinitelyNotNull()
    ?: withMarkedNullability(false)

fun <K, V> toSingletonMap(pair: Pair<K, V>): Map<K, V> = Collections.singletonMap(pair.first, pair.second)

fun ExternalAnnotationResolver.collectOwners(fqName: FqName): List<Owner> {
    val result = ArrayList<Owner>()
    this.collectInto(fqName, result)
    return result
}

/**
 * Reads 8192-char chunks until read returns a negative count and appends only the chars actually
 * read, so a short final chunk adds no stale characters.
 */
fun Reader.readAll(): String {
    val buffer = StringWriter()
    val chars = CharArray(8192)
    var charsRead = read(chars)
    while (charsRead >= 0) {
        buffer.write(chars, 0, charsRead)
        charsRead = read(chars)
    }
    return buffer.toString()
}

fun PositionListener.recordLookup(
    sink: LookupSink,
    scopeOwner: ClassDescriptor,
    name: Name
) {
    // The NoOp listener skips the location lookup completely.
    if (this === PositionListener.NoOp) {
        // do nothing
        return
    }
    // Nothing is recorded when the sink has no location.
    val location = sink.location ?: return

    // A disabled listener still gets the lookup, but with Position.INVALID in place of the real
    // position.
    val position = if (isEnabled) location.position else Position.INVALID

    onPositionChanged(location.getFilePath(), position, DescriptorNames.getFqName(scopeOwner).asString(), LookupKind.CLASSIFIER, name.asString())
}

fun PositionListener.recordPackageLookup(
    sink: LookupSink,
    scopeOwner: Owner,
    name: Name
) {
    // Unlike recordLookup, both strings are built before the NoOp check, so they are computed even
    // when nothing is recorded.
    val scopePath = scopeOwner.fqName().asString()
    val nameString = name.asString()
    if (this !== PositionListener.NoOp) {
        val location = sink.location ?: return

        val position = if (isEnabled) location.position else Position.INVALID

        onPositionChanged(location.getFilePath(), position, scopePath, LookupKind.PACKAGE, nameString)
    }
}

/**
 * Rounds up to a power of two: for 5, 4 has 29 leading zeros, 32 - 29 = 3 and 1 shl 3 = 8. For 8
 * the result stays 8, and for 1 it is 1.
 */
fun Int.shiftForCapacity(): Int =
    1 shl Integer.SIZE - Integer.numberOfLeadingZeros(this - 1)

/**
 * A missing or unreadable property returns the default without a range check. A non-numeric value
 * or one outside min..max, both bounds inclusive, throws IllegalStateException through error.
 */
fun readLongProperty(name: String, default: Long, min: Long = 1, max: Long = Long.MAX_VALUE): Long {
    val value = readSystemProperty(name) ?: return default
    val parsed = value.toLongOrNull()
            ?: error("System property '$name' has unrecognized value '$value'")
    if (parsed !in min..max) {
        error("System property '$name' should be in range $min..$max, but is '$parsed'")
    }
    return parsed
}

/**
 * A SecurityException becomes null, so the readers fall back to their defaults.
 */
fun readSystemProperty(property: String): String? =
    try {
        System.getProperty(property)
    } catch (e: SecurityException) {
        null
    }

/**
 * The Int bounds limit the checked long, so the final toInt cannot truncate.
 */
fun readIntProperty(name: String, default: Int, min: Int = 1, max: Int = Int.MAX_VALUE): Int =
    readLongProperty(name, default.toLong(), min.toLong(), max.toLong()).toInt()

/**
 * Keeps only the first entry the iterator returns and throws NoSuchElementException on an empty
 * map.
 */
fun <K, V> toSingleEntryMap(map: Map<out K, V>): Map<K, V> {
    val entry = map.entries.iterator().next()
    return Collections.singletonMap(entry.key, entry.value)
}

/**
 * Error types are returned unchanged; every other type is wrapped together with its abbreviation.
 */
fun SimpleType.approximateFlag(abbreviatedType: SimpleType): SimpleType =
    if (AppContextHolder.isError(this)) this else AbbreviatedType(this, abbreviatedType)

// Scales an entry count by the 0.75 load factor; negative counts pass through unchanged
fun Int.growCapacity(): Int {
    val minCapacity = this
    // Counts 0 to 2 just add one, for example 2 gives 3. For 12 the result is 12 / 0.75 + 1 = 17.
    // From 1 shl 30 up it returns Integer.MAX_VALUE.
    return if (minCapacity >= 0) {
        if (minCapacity < 3) minCapacity + 1
        else if (minCapacity < (1 shl 30)) ((minCapacity / 0.75f + 1.0f).toInt())
        else Integer.MAX_VALUE
    } else {
        minCapacity
    }
}
