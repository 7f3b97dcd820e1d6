/*
 * Converts between URI query strings and the parts of a route request. parseQuery splits a raw
 * query into decoded names, each mapped to its values in order, and the extract functions then
 * pull reserved keys out of that mutable map, removing whatever they consume. Keys starting with
 * -A become attributes, keys starting with -B become Bundle extras, and -Bpt.* keys carry data,
 * flags, request code, route types and forward or previous requests. Because extractExtras removes
 * every remaining -B key, the specific -Bpt extractors must run before it. appendPair and
 * appendExtras build the query in the other direction.
 */
package app.route2

import android.net.Uri
import android.os.Bundle
import app.route.RouteRequest
import app.route.RouteType
import app.module.MutableModuleComponent

/**
 * Only String values are written; values of any other type in the bundle are skipped.
 */
fun appendExtras(builder: StringBuilder, extras: Bundle) {
    extras.keySet().forEach { key ->
        val value = extras.get(key)

        if (value is String) {
            builder.appendPair(key, value)
        }
    }
}

fun StringBuilder.appendPair(name: String, value: String) {
    // Every pair after the first is preceded by &, so the builder should contain only query text.
    // Commas stay unencoded, so a list such as a,b remains readable.
    if (this.isNotEmpty()) {
        this.append("&")
    }

    // Nested comma list support
    this.append(Uri.encode(name, ","))
            .append("=")
            .append(Uri.encode(value, ","))
}


/**
 * Returns null when the URI has no query; otherwise each name maps to all of its values in order,
 * e.g. a=1&a=2&b gives a to [1, 2] and b to [""].
 */
fun Uri.parseQuery(): Map<String, List<String>>? {
    val encodedQuery = this.encodedQuery ?: return null
    val query = HashMap<String, MutableList<String>>()
    var start = 0
    do {
        var next = encodedQuery.indexOf('&', start)
        if (next == -1) {
            next = encodedQuery.length
        }
        var separator = encodedQuery.indexOf('=', start)
        // An = that lies past the next & belongs to a later pair, so this pair has no value.
        if (separator > next || separator == -1) {
            separator = next
        }
        val name: String = encodedQuery.substring(start, separator)
        val key = Uri.decode(name)
        query.getOrPut(key) { mutableListOf() }.add(if (separator == next) "" else Uri.decode(encodedQuery.substring(separator + 1, next)))
        // A trailing & ends the loop without adding an empty name.
        start = next + 1
    } while (start < encodedQuery.length)

    return query
}

/**
 * Moves each -A key into attributes with the prefix stripped and leaves all other keys in the map.
 */
fun MutableMap<String, List<String>>.extractAttributes(): MutableModuleComponent {
    val iterator = entries.iterator()

    val attributes = MutableAttributes()

    while (iterator.hasNext()) {
        val (k, v) = iterator.next()

        if (k.startsWith("-A")) {
            // Only the first value is kept, e.g. -Acolor=red&-Acolor=blue stores color=red.
            attributes.attributesMap[k.substring(2)] = v.first()

            // Removing through the iterator lets entries be deleted during the scan without a
            // ConcurrentModificationException.
            iterator.remove()
        }
    }

    return attributes
}

/**
 * Removes -Bpt.data and parses its first value as a Uri; returns null when the key is absent.
 */
fun MutableMap<String, List<String>>.extractDataUri(): Uri? {
    return this.remove("-Bpt.data")?.let { l ->
        Uri.parse(l[0])
    }
}

/**
 * Copies every entry as a string, joining multiple values with commas.
 */
fun extractBundle(map: Map<String, List<String>>): Bundle {
    val bundle: Bundle = map.entries.fold(Bundle.EMPTY) { bundle, (key, value) ->
        bundle.let {
            // A fresh Bundle replaces Bundle.EMPTY on the first entry, so an empty map returns the
            // shared EMPTY instance.
            val finalBundle = if (it == Bundle.EMPTY) {
                Bundle()
            } else {
                it
            }

            finalBundle.putString(key, if (value.size == 1) {
                value[0]
            } else {
                value.joinToString(",") { it }
            })

            finalBundle
        }
    }

    return bundle
}

/**
 * ORs together every value parsed as hex, skips any that do not parse, and returns 0 when the key
 * is absent, e.g. [10, 4, x] gives 0x10 | 0x4 = 20.
 */
fun extractFlags(map: MutableMap<String, List<String>>): Int {
    return map.remove("-Bpt.flags")?.fold(0) { acc: Int, s: String ->
        acc or ((s.toIntOrNull(16)) ?: return@fold acc)
    } ?: 0
}

/**
 * extractForward and extractPrev each remove their key and build a request from its first value
 * only.
 */
fun extractForward(map: MutableMap<String, List<String>>): RouteRequest? {
    return map.remove("-Bpt.forward")?.let { RouteRequest(Uri.parse(it[0])) }
}
fun extractPrev(map: MutableMap<String, List<String>>): RouteRequest? {
    return map.remove("-Bpt.prev")?.let { RouteRequest(Uri.parse(it[0])) }
}

/**
 * Removes every remaining -B key, including any -Bpt.* key not yet extracted, and stores it
 * without the prefix, e.g. -Bid=[7, 8] becomes extra id="7,8". Returns the shared Bundle.EMPTY
 * when no such key exists.
 */
fun extractExtras(maps: MutableMap<String, List<String>>): Bundle {
    val iterator = maps.entries.iterator()
    var bundle: Bundle = Bundle.EMPTY

    while (iterator.hasNext()) {
        val (key, v) = iterator.next()

        if (key.startsWith("-B")) {
            iterator.remove()

            if (bundle == Bundle.EMPTY) {
                bundle = Bundle()
            }

            bundle.putString(key.substring(2), if (v.size == 1) {
                v[0]
            } else {
                v.joinToString(",") { it }
            })
        }
    }

    return bundle
}

/**
 * Returns -1 when the key is missing or its first value is not a decimal integer.
 */
fun extractRequestCode(maps: MutableMap<String, List<String>>): Int {
    return maps.remove("-Bpt.reqCode")?.get(0)?.toIntOrNull() ?: -1
}

/**
 * Each value is a comma list of ordinals, as written by OrdinalStringMapper, and non-numeric or
 * out-of-range items are dropped. E.g. with three types, ["0,9,x", "1"] gives the types at 0 and
 * 1.
 */
fun extractRouteTypes(maps: MutableMap<String, List<String>>): List<RouteType> {
    return maps.remove("-Bpt.rt")?.fold(mutableListOf<RouteType>()) { types, v ->
        val allTypes = RouteType.values()
        v.split(",").fold(types, { l, s ->
            l.also {
                val i = s.toIntOrNull() ?: return@also

                if (i < 0 || i > allTypes.size - 1) {
                    return@also
                }

                l.add(allTypes[i])
            }
        })
    } ?: listOf()
}
