package app.route2

import app.stub.RouteBean

/**
 * Yields [scheme, host, path parts...] once per scheme. Example: schemes [a, b], host h, path x/y
 * gives [a,h,x,y] then [b,h,x,y]. A "*" scheme yields once with "{}".
 */
class RouteIterator(private val routes: Array<RouteBean>) : Iterator<List<String>> {
    private var routeIndex = 0
    private var segmentIndex = 0
    private val segmentBuffer = mutableListOf<String>()

    override fun hasNext(): Boolean {
        // Iteration ends at the first route whose scheme list is empty, skipping later routes.
        return routeIndex < routes.size && segmentIndex < routes[routeIndex].schemes.size
    }

    override fun next(): List<String> {
        // Host and path are built once per route; later calls only replace the scheme
        if (segmentIndex == 0) {
            segmentBuffer.clear()

            // the first segment is reserved for the scheme
            segmentBuffer.add("")

            // and the second is the host name
            routes[routeIndex].also { bean ->
                segmentBuffer.add(bean.host.let {
                    // A leading "*" becomes the "{}" placeholder, e.g. "*.x" gives "{}.x".
                    if (it.startsWith("*")) {
                        "{}" + it.substring(1)
                    } else {
                        it
                    }
                })
                // The next part is the path name
                if (bean.path.isNotEmpty()) {
                    segmentBuffer.addAll(splitPathString(bean.path))
                }

                if ("*" in bean.schemes) {
                    // Jumping to the end makes this the route's only result.
                    segmentIndex = bean.schemes.size
                    segmentBuffer[0] = "{}"
                } else {
                    segmentBuffer[0] = bean.schemes[0]
                }
            }
        } else {
            segmentBuffer[0] = routes[routeIndex].schemes[segmentIndex]
        }

        ++segmentIndex

        // move on to the next route once all its schemes have been used
        if (segmentIndex >= routes[routeIndex].schemes.size) {
            segmentIndex = 0
            ++routeIndex
        }

        // The same list is returned by every call and overwritten by the next one; callers must
        // copy it to keep it.
        return segmentBuffer
    }

    // Splits on '/', skipping empty segments except the last one
    private fun splitPathString(path: String): List<String> {
        // Example: "/a//b/" gives [a, b, ""]; "a" gives [a].
        var index = path.indexOf('/')
        if (index < 0) {
            return listOf(path)
        }
        val segments = ArrayList<String>()
        var start = 0
        do {
            if (start < index) {
                segments.add(path.substring(start, index))
            }
            start = index + 1
            index = path.indexOf('/', start)
        } while (index >= 0)
        segments.add(path.substring(start))
        return segments
    }
}
