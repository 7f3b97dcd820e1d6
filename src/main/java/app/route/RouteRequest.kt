package app.route

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import app.module.ModuleComponent
import app.module.MutableModuleComponent
import app.route2.BundleHolder
import app.route2.BundleWrapper
import app.route2.ImmutableAttributes
import app.route2.MutableAttributes
import app.route2.OrdinalStringMapper
import app.route2.appendExtras
import app.route2.appendPair
import app.route2.extractAttributes
import app.route2.extractDataUri
import app.route2.extractBundle
import app.route2.extractFlags
import app.route2.extractForward
import app.route2.extractPrev
import app.route2.extractExtras
import app.route2.extractRequestCode
import app.route2.extractRouteTypes
import app.route2.parseQuery
import java.util.ArrayList

/**
 * A request to route to the given `targetUri`. A request created from a uniform URI
 * is parsed lazily: its routing query is split into the request's fields on first access.
 */
class RouteRequest(uri: Uri?, builder: Builder? = null) : Parcelable, HasAttributes {
    /**
     * The target URI without its routing query.
     */
    var targetUri: Uri
        private set

    /**
     * False only for a request made from a uniform URI. ensureParsed then fills the fields from
     * its query once and sets this, so the parse never repeats.
     */
    @Volatile
    private var initialized: Boolean = false

    /**
     * Auxiliary data, carried as `-Bpt.data` in the uniform URI.
     */
    var data: Uri?

    /**
     * The request code; negative when unset.
     */
    var requestCode: Int

    /**
     * Routing flags as a bit-mask, carried in hex as `-Bpt.flags` in the uniform URI.
     */
    var flags: Int
        private set

    /**
     * The routing type(s) which the `targetUri` will be resolved to.
     */
    var runtime: List<RouteType>
        private set

    /**
     * Properties, carried as `-B` query pairs in the uniform URI.
     */
    var props: BundleHolder
        private set

    /**
     * Attributes, carried as `-A` query pairs in the uniform URI.
     */
    var attrs: ModuleComponent
        private set

    /**
     * Extras, appended to the query of both the pure and the uniform URI.
     */
    var extras: BundleHolder
        private set

    val animIn: Int

    val animOut: Int

    val options: Bundle?

    var forward: RouteRequest?

    var prev: RouteRequest?

    val from: OriginType

    val clipData: ClipData?

    override val attributes: StringStore
        get() = attrs

    /**
     * When a builder is given, its state is taken over and the request is already parsed. The
     * runtime list is copied, so later edits to the builder's list don't reach this request.
     */
    init {
        if (builder != null) {
            initialized = true
            targetUri = builder.targetUri
            data = builder.data
            requestCode = builder.requestCode
            flags = builder.flags
            prev = builder.prev
            forward = builder.forward
            extras = builder.extras.asImmutable()
            props = builder.props.asImmutable()
            attrs = builder.attrs.toImmutable(true)
            runtime = ArrayList(builder.runtime)
            options = builder.options
            animIn = builder.animIn
            animOut = builder.animOut
            from = builder.from
            clipData = builder.clipData
        } else {
            initialized = false
            targetUri = Uri.EMPTY
            data = null
            requestCode = -1
            flags = 0
            prev = null
            forward = null
            // These holders are filled in place by ensureParsed through their bundle rather than
            // replaced, so they must exist before parsing.
            extras = BundleWrapper(Bundle.EMPTY, false)
            props = BundleWrapper(Bundle.EMPTY, false)
            attrs = ImmutableAttributes.EMPTY
            runtime = emptyList()
            options = null
            animIn = -1
            animOut = -1
            from = OriginType.UNKNOWN
            clipData = null
        }
    }

    /**
     * The pure URI is the target plus extras only. The routing pairs (-Bpt.*, -A, -B) are left
     * out. An opaque URI has no query to build, so it is returned as is.
     */
    private val pureUriLazy: Lazy<Uri> = lazy {
        ensureParsed()
        if (targetUri.isOpaque) {
            targetUri
        } else {
            ensureParsed()
            val builder = targetUri.buildUpon()
            val queryBuilder = StringBuilder()
            if (!extras.isEmpty()) {
                appendExtras(queryBuilder, extras.toBundle())
            }
            if (queryBuilder.isNotEmpty()) {
                builder.encodedQuery(queryBuilder.toString())
            }
            builder.build()
        }
    }

    private val uniformUriLazy: Lazy<Uri>

    /**
     * A request made from a URI keeps that URI verbatim as its uniform form. A builder-made one
     * assembles it on first access. ensureParsed reads uniformUri only while uninitialized, which
     * is only on the lazyOf branch, so the lazy builder below never recurses.
     */
    init {
        if (uri != null) {
            uniformUriLazy = lazyOf(uri)
        } else {
            uniformUriLazy = lazy {
                ensureParsed()
                if (targetUri.isOpaque) {
                    targetUri
                } else {
                    ensureParsed()
                    val b = targetUri.buildUpon()
                    val queryBuilder = StringBuilder()
                    data?.let {
                        queryBuilder.appendPair("-Bpt.data", it.toString())
                    }
                    if (requestCode >= 0) {
                        queryBuilder.appendPair("-Bpt.reqCode", requestCode.toString())
                    }
                    if (flags != 0) {
                        // Written in hex, e.g. flags 268435456 becomes "10000000".
                        queryBuilder.appendPair("-Bpt.flags", flags.toString(16))
                    }
                    if (runtime.isNotEmpty()) {
                        queryBuilder.appendPair("-Bpt.rt", runtime.joinToString(",", transform = OrdinalStringMapper))
                    }
                    // prev and forward embed their own full uniform URIs, so a chain of requests
                    // nests recursively in one query.
                    prev?.let {
                        queryBuilder.appendPair("-Bpt.prev", it.uniformUri.toString())
                    }
                    forward?.let {
                        queryBuilder.appendPair("-Bpt.forward", it.uniformUri.toString())
                    }
                    if (!attrs.isEmpty()) {
                        for ((k, v) in attrs.attributesMap) {
                            // Each attribute key is prefixed with -A, e.g. key "x" becomes "-Ax".
                            queryBuilder.appendPair("-A${k}", v)
                        }
                    }
                    if (!props.isEmpty()) {
                        val bundle = props.toBundle()
                        for (k in bundle.keySet()) {
                            // Values are written with toString, so non-string props come back as
                            // strings after a round trip through the URI.
                            queryBuilder.appendPair("-B$k", bundle[k].toString())
                        }
                    }
                    if (!extras.isEmpty()) {
                        appendExtras(queryBuilder, extras.toBundle())
                    }
                    if (queryBuilder.isNotEmpty()) {
                        b.encodedQuery(queryBuilder.toString())
                    }
                    b.build()
                }
            }
        }
    }

    val uniformUri: Uri
        get() = uniformUriLazy.value

    val pureUri: Uri
        get() = pureUriLazy.value

    /**
     * This uses double-checked locking so that concurrent first readers parse only once. A
     * hierarchical URI is split into targetUri without its query plus the fields. An opaque one
     * becomes the target unchanged. With no query the placeholders stay, and the request still
     * counts as parsed. Returns this request.
     */
    fun ensureParsed(): RouteRequest {
        if (!initialized) {
            synchronized(this) {
                if (!initialized) {
                    val uri = uniformUri
                    if (uri.isHierarchical) {
                        targetUri = uri.buildUpon().query(null).build()
                        val query = uri.parseQuery()?.toMutableMap()
                        if (query != null) {
                            data = query.extractDataUri()
                            requestCode = extractRequestCode(query)
                            flags = extractFlags(query)
                            runtime = extractRouteTypes(query)
                            prev = extractPrev(query)
                            forward = extractForward(query)
                            // Attributes parsed from the query are frozen, matching the immutable
                            // attrs of a builder-made request.
                            attrs = query.extractAttributes().toImmutable(false)
                            props.bundle = extractExtras(query)
                            extras.bundle = extractBundle(query)
                        } // else, there is no query to parse
                    } else {
                        targetUri = uri
                    }
                    initialized = true
                }
            }
        }
        return this
    }

    /**
     * Parsing first makes the printed fields reflect the URI's query instead of placeholders.
     * After the first call, ensureParsed returns at once.
     */
    override fun toString(): String {
        ensureParsed()
        val targetUri = targetUri
        ensureParsed()
        val data = data
        ensureParsed()
        val requestCode = requestCode
        ensureParsed()
        val flags = flags.toString(16)
        ensureParsed()
        val runtime = runtime
        ensureParsed()
        val properties = props
        val attributeContainer = attrs
        ensureParsed()
        val extras = extras
        val from = from
        val animIn = animIn
        val animOut = animOut
        val options = options
        ensureParsed()
        val forward = forward
        ensureParsed()
        val prev = prev
        return "RouteRequest(targetUri=$targetUri, data=$data, requestCode=$requestCode, " +
                "flags=0x$flags, runtime=$runtime, props=$properties, " +
                "attrs=$attributeContainer, extras=$extras, from=$from, animIn=$animIn, " +
                "animOut=$animOut, options=$options, forward=$forward, prev=$prev)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here must match the read order in Builder(parcel, loader) field for field.
     * Parsing first ensures the real values are written, not placeholders.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // ensure if parsed
        ensureParsed()

        dest.writeParcelable(targetUri, 0)
        dest.writeParcelable(data, 0)
        dest.writeInt(requestCode)
        dest.writeInt(this.flags)
        dest.writeParcelable(prev, 0)
        dest.writeParcelable(forward, 0)
        dest.writeBundle(extras.bundle)
        dest.writeBundle(props.bundle)
        dest.writeParcelable(attrs, 0)
        // RouteType values are stored by ordinal, so reordering its constants changes what older
        // parcels decode to.
        val list = ArrayList<Int>(runtime.size)
        for (r in runtime) {
            list.add(r.ordinal)
        }
        dest.writeList(list as List<*>?)
        dest.writeInt(animIn)
        dest.writeInt(animOut)
        dest.writeBundle(options)
        dest.writeInt(from.ordinal)
        dest.writeParcelable(clipData, 0)
    }

    /**
     * The mutable counterpart of [RouteRequest], used to construct a request.
     */
    class Builder : HasAttributes {
        /**
         * The target URI without its routing query.
         */
        var targetUri: Uri

        /**
         * Auxiliary data of the request.
         */
        var data: Uri? = null

        /**
         * The request code; negative when unset.
         */
        var requestCode: Int = -1

        /**
         * Routing flags as a bit-mask.
         */
        var flags: Int = 0

        /**
         * The routing type(s) which the `targetUri` will be resolved to.
         */
        var runtime: List<RouteType>

        /**
         * Properties of the request.
         */
        val props: BundleHolder

        /**
         * Editable attributes of the request.
         */
        val attrs: MutableModuleComponent

        /**
         * Extras of the request.
         */
        val extras: BundleHolder

        var options: Bundle? = null

        var animIn: Int = -1

        var animOut: Int = -1

        var forward: RouteRequest? = null

        var prev: RouteRequest? = null

        var from: OriginType

        var clipData: ClipData? = null

        override val attributes: StringStore
            get() = attrs

        /**
         * Creates a `RouteRequest.Builder` from the specified request as its parameter.
         *
         * @param request the request to copy
         */
        constructor(request: RouteRequest) {
            // The source request is parsed first so the builder copies the real values, not the
            // placeholders of an unparsed request.
            request.ensureParsed()
            targetUri = request.targetUri
            data = request.data
            request.ensureParsed()
            requestCode = request.requestCode
            request.ensureParsed()
            flags = request.flags
            prev = request.prev
            forward = request.forward
            extras = request.extras.asMutable()
            props = request.props.asMutable()
            attrs = request.attrs.toMutable()
            // The runtime list is copied, so edits to this builder leave the source request's list
            // unchanged.
            runtime = ArrayList(request.runtime)
            options = request.options
            animIn = request.animIn
            animOut = request.animOut
            from = request.from
            clipData = request.clipData
        }

        /**
         * Creates a Builder from a `targetUri`. The routing query of a hierarchical URI is
         * parsed into the builder's fields and stripped from `targetUri`.
         *
         * @param targetUri the URI to route to
         */
        constructor(targetUri: Uri) {
            // Only a hierarchical URI has a query to strip; an opaque URI is kept whole.
            this.targetUri = if (targetUri.isHierarchical) {
                targetUri.buildUpon().query(null).build()
            } else {
                targetUri
            }
            // This parses the constructor parameter, which still has its query, not the stripped
            // this.targetUri.
            val query = targetUri.parseQuery()?.toMutableMap()
            if (query != null) {
                data = query.extractDataUri()
                requestCode = extractRequestCode(query)
                flags = extractFlags(query)
                runtime = extractRouteTypes(query)
                prev = extractPrev(query)
                forward = extractForward(query)
                attrs = query.extractAttributes()
                props = BundleWrapper(extractExtras(query))
                extras = BundleWrapper(extractBundle(query))
            } else {
                data = null
                requestCode = -1
                flags = 0
                runtime = emptyList()
                prev = null
                forward = null
                attrs = MutableAttributes() // this is an editor to begin with
                extras = BundleWrapper()
                props = BundleWrapper()
            }

            // Options, origin, animations and clip data are never carried in the URI, so they
            // always start at their defaults here.
            options = null
            this.from = OriginType.UNKNOWN
            animIn = -1
            animOut = -1
            clipData = null
        }

        constructor(parcel: Parcel, loader: ClassLoader?) {
            // Written by writeToParcel from a non-null targetUri, so it is never null in a parcel
            // produced there.
            targetUri = parcel.readParcelable(Uri::class.java.classLoader)!!
            data = parcel.readParcelable(Uri::class.java.classLoader)
            requestCode = parcel.readInt()
            flags = parcel.readInt()
            prev = parcel.readParcelable(loader)
            forward = parcel.readParcelable(loader)
            extras = BundleWrapper(parcel.readBundle(loader) ?: Bundle.EMPTY)
            props = BundleWrapper(parcel.readBundle(loader) ?: Bundle.EMPTY)
            attrs = parcel.readParcelable<ModuleComponent>(loader)!!.toMutable()
            val list = parcel.readArrayList(RouteRequest::class.java.classLoader)
            // Each stored ordinal is mapped back by index; an ordinal outside RouteType's range
            // throws.
            runtime = ArrayList(list!!.map { n: Any? -> RouteType.values()[n as Int] })
            animIn = parcel.readInt()
            animOut = parcel.readInt()
            options = parcel.readBundle(loader)
            // Origin is restored by ordinal; an out-of-range value throws.
            from = OriginType.values()[parcel.readInt()]
            clipData = parcel.readParcelable(ClipData::class.java.classLoader)
        }

        /**
         * Builds a `RouteRequest` from the current state of this Builder.
         *
         * @return the newly-built request.
         */
        fun build(): RouteRequest {
            // The result is already parsed; its uniform URI is assembled from these fields on
            // first access.
            return RouteRequest(null, this)
        }

    }

    /**
     * Both creation paths go through Builder. Without a loader, RouteRequest's own class loader is
     * used.
     */
    companion object CREATOR : Parcelable.ClassLoaderCreator<RouteRequest> {
        override fun createFromParcel(parcel: Parcel, loader: ClassLoader?): RouteRequest {
            return Builder(parcel, loader).build()
        }

        override fun newArray(size: Int): Array<RouteRequest?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): RouteRequest {
            return Builder(parcel, RouteRequest::class.java.classLoader).build()
        }
    }

}
