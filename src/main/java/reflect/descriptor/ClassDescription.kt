/*
 * Describes a deserialized container backed by a Kotlin JVM binary class, serving as the source of
 * descriptors read from it. Of the constructor arguments, only classData is kept; the version
 * error data, flexible-type flag and ABI stability values are accepted but not stored.
 */
package reflect.descriptor

import kotlin.reflect.jvm.internal.impl.descriptors.SourceFile
import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinJvmBinaryClass
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.MetadataVersion
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.IncompatibleVersionErrorData
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.descriptors.DeserializedContainerAbiStability
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.descriptors.DeserializedContainerSource

class ClassDescription(
    val classData: KotlinJvmBinaryClass, scope: IncompatibleVersionErrorData<MetadataVersion>?, shouldReadFlexibleType: Boolean, context: DeserializedContainerAbiStability,
) : DeserializedContainerSource {

    /**
     * A binary class has no source file, so the NO_SOURCE_FILE sentinel is returned.
     */
    override fun getContainingFile(): SourceFile = SourceFile.NO_SOURCE_FILE

    override fun toString() = "${ClassDescription::class.java.simpleName}: $classData"

    /**
     * Produces text such as Class 'a.b.C' from the fully qualified name of the class id.
     */
    override fun getPresentableString(): String = "Class '${classData.classId.asSingleFqName().asString()}'"
}
