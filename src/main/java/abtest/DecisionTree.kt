/*
 * Models one node of a Gson-deserialized targeting rule and turns it into a Boolean supplier.
 * evaluate checks this node's property against client data and, if it passes, chains into its
 * child, so each tree is a conjunction along a single path. The client data can be a user or
 * device bucket, versionCode, channel, sdkInt or Build.BRAND. Any malformed field, missing
 * environment or unknown operator found while building collapses the node to constant false. The
 * companion holds the comparison predicates and constant suppliers that every node reuses.
 */
package abtest

import android.os.Build
import okio.ByteString
import app.runtime.Foundation
import app.log2.Logger2
import app.util.WireFormatUtil
import com.google.gson.annotations.SerializedName
import configenv.ConfigEnv

class DecisionTree {


    @SerializedName("prop")
    private var property: String? = null

    @SerializedName("op")
    var operator: String? = null
        private set

    /*
    * Value is always represented by String.
    * List values like ["foo", ...] are given as "foo,...".
    */
    @SerializedName("val")
    var value: String? = null
        private set

    @SerializedName("son")
    private var child: DecisionTree? = null

    @SerializedName("s")
    private var salt: String? = null

    @SerializedName("l")
    private var logic: String? = null

    @SerializedName("b")
    private var bucket: String? = null

    @SerializedName("bc")
    private var bucketMode: Int = 0

    /**
     * Most checks run now, while the supplier is being built. Only the empty-property branch
     * defers its check until invocation, and an exception thrown there reaches the caller instead
     * of the catch below.
     */
    fun evaluate(): () -> Boolean {
        return try {
            val prop = property!!
            if (prop == "") {
                // The child supplier is built now, and the client-id check is combined with it
                // inside the lambda.
                val u = child?.evaluate() ?: trueSupplier
                // This check runs each time the returned supplier is invoked
                val supplier: () -> Boolean = {
                    val provider = ConfigEnv.clientIdProvider
                        ?: throw IllegalStateException("Need Init")
                    stringPredicate(provider(), value!!, operator!!) && u()
                }
                supplier
            } else {
                // Property names with no matching branch pass, so the node simply defers to its
                // child.
                val b = when (prop) {
                    "bucket" -> {
                        // Missing bucket fields throw IllegalArgumentException, which the catch
                        // turns into a constant-false supplier.
                        require(salt != null && bucketMode > 0 && bucket != null && logic != null)
                        val number: Int? = when (logic) {
                            "" -> ConfigEnv.pickUid()?.let { uid ->
                                (uid % bucketMode).toInt()
                            }
                            "" -> ConfigEnv.pickUid()?.let { uid ->
                                ByteString.encodeUtf8("$uid$salt").md5().hex().uppercase().hashCode() % bucketMode
                            }
                            "" -> {
                                val did = ConfigEnv.deviceIdProvider() + salt
                                ByteString.encodeUtf8(did).md5().hex().uppercase().hashCode() % bucketMode
                            }
                            else -> error("Illegal logic: $logic")
                        }
                        // A null number means no uid was available, so this node fails.
                        if (number != null) {
                            // The remainder from hashCode can be negative, so it is shifted into
                            // range: for example, -3 with bucketMode 10 becomes (-3 + 10) % 10 = 7
                            // before it is checked against bucket.
                            intPredicate((number + bucketMode) % bucketMode, bucket!!, "")
                        } else {
                            false
                        }
                    }
                    "" -> intPredicate(
                        WireFormatUtil.getFoundationConfig().versionCode,
                        value!!,
                        operator!!
                    )
                    "" -> stringPredicate(
                        WireFormatUtil.getFoundationConfig().channel,
                        value!!,
                        operator!!
                    )
                    "" -> {
                        // requireNotNull throws when Foundation is not initialised, and the catch
                        // maps that to false.
                        val foundation = requireNotNull(Foundation.instance) { "Need Init Foundation" }
                        intPredicate(
                            foundation.versionProvider.sdkInt,
                            value!!,
                            operator!!
                        )
                    }
                    "brand" -> stringPredicate(
                        Build.BRAND,
                        value!!,
                        operator!!
                    )
                    else -> true
                }
                // A failing node returns constant false without building its child. A passing leaf
                // returns constant true.
                if (b) { child?.evaluate() ?: trueSupplier } else { falseSupplier }
            }
        } catch (e: RuntimeException) {
            // This catch also covers NumberFormatException from toInt on a non-numeric value and
            // IllegalStateException from error().
            Logger2.warn(ABLogger, "Illegal", e)
            falseSupplier
        }
    }

    /**
     * The child is compared recursively, so two trees are equal only if their whole paths match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) { return true }
        if (other !is DecisionTree) { return false }
        return other.property == property && other.operator == operator && other.value == value && other.child == child &&
                other.salt == salt && other.logic == logic && other.bucket == bucket && other.bucketMode == bucketMode
    }

    override fun hashCode(): Int {
        // Kotlin's nullable hashCode gives 0 for a null property. The same eight fields as in
        // equals are mixed in, so equal trees hash equally.
        var result = property.hashCode()
        result = 31 * result + (operator?.hashCode() ?: 0)
        result = 31 * result + (value?.hashCode() ?: 0)
        result = 31 * result + (child?.hashCode() ?: 0)
        result = 31 * result + (salt?.hashCode() ?: 0)
        result = 31 * result + (logic?.hashCode() ?: 0)
        result = 31 * result + (bucket?.hashCode() ?: 0)
        result = 31 * result + bucketMode
        return result
    }

    override fun toString(): String {
        return "DecisionTree(prop=$property$operator, value=$value, child=$child, salt=$salt, logic=$logic, bucket=$bucket, bucketMode=$bucketMode"
    }

    companion object {

        @JvmField
        val intPredicate: (Int, String, String) -> Boolean = IntOpPredicate

        @JvmField
        val stringPredicate: (String, String, String) -> Boolean = StringInListPredicate

        @JvmField
        val trueSupplier: () -> Boolean = ConstantTrue

        @JvmField
        val falseSupplier: () -> Boolean = ConstantFalse

        /**
         * Compares a number with value under op. Each comma-separated entry of a range is split
         * into edges: one edge must equal number, and two edges bound it inclusively, so edges 5
         * and 9 accept 5 through 9.
         */
        object IntOpPredicate : (Int, String, String) -> Boolean {
            override fun invoke(number: Int, value: String, op: String): Boolean {
                return when (op) {
                    "" -> number == value.toInt()
                    "" -> number != value.toInt()
                    "" -> number > value.toInt()
                    "" -> number < value.toInt()
                    "" -> value.split(',').any { range ->
                        val edges = range.split(*charArrayOf())
                        when (edges.size) {
                            1 -> number == edges[0].toInt()
                            2 -> number >= edges[0].toInt() && number <= edges[1].toInt()
                            else -> error("Illegal range: $value")
                        }
                    }
                    else -> error("Illegal op: $op")
                }
            }
        }

        object StringInListPredicate : (String, String, String) -> Boolean {
            /**
             * Both sides are lowercased, but entries are not trimmed, so "Foo" matches "a,foo" but
             * not "a, foo".
             */
            override fun invoke(toCheck: String, value: String, op: String): Boolean {
                return when (op) {
                    "" -> toCheck.lowercase() in value.lowercase().split(',')
                    else -> throw IllegalArgumentException("Illegal op: $op")
                }
            }
        }

        object ConstantTrue : () -> Boolean {
            override fun invoke(): Boolean {
                return true
            }
        }

        object ConstantFalse : () -> Boolean {
            override fun invoke(): Boolean {
                return false
            }
        }
    }
}
