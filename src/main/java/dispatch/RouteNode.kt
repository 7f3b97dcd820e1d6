/*
 * Stores routes in a trie keyed by path segments and resolves a URI against it, returning the
 * stored value plus any captured path variables. Each node keeps its children in a circular doubly
 * linked ring sorted by PathSegment order, and the parent's child field points at the smallest
 * one. addRoutes walks or grows the trie and passes the final node to a callback that sets its
 * value. match and matchUri walk the same rings in order, backtracking when a branch fails.
 * mergeFrom splices another trie into this one, merging nodes whose segments compare equal.
 */
package dispatch

import android.net.Uri

import androidx.collection.ArrayMap

import app.services.Mergeable

import com.bilibili.lib.blrouter.internal.util.RouteException

import java.io.PrintWriter
import java.io.StringWriter

/**
 * A single trie node; the no-arg constructor builds a root whose parent is itself and whose
 * segment is the shared root marker.
 */
class RouteNode<T> : Mergeable<RouteNode<T>>, ValueHolder<T?> {

  override var value: T? = null

  /**
   * Sibling ring links; a node with no siblings points to itself in both directions.
   */
  var next: RouteNode<T> = this
  var prev: RouteNode<T> = this
  private val segment: PathSegment
  private var parent: RouteNode<T>
  /**
   * Smallest child in sort order, or null for a leaf; the other children are reached through its
   * next links.
   */
  private var child: RouteNode<T>? = null

  constructor() {
    segment = PathSegment.root
    parent = this
    prev = this
    next = this
  }

  private constructor(segment: PathSegment, parent: RouteNode<T>) {
    this.segment = segment
    this.parent = parent
    prev = this
    next = this
  }

  // Creates a node and links it into the sibling ring between prev and next
  private constructor(segment: PathSegment, parent: RouteNode<T>, next: RouteNode<T>, prev: RouteNode<T> = next.prev) {
    this.segment = segment
    this.parent = parent
    this.prev = prev
    this.next = next
    prev.next = this
    next.prev = this
  }

  /**
   * Each string becomes one trie level. Siblings are scanned in ascending order, so a new node
   * lands just before the first larger sibling and the ring stays sorted. Any RuntimeException is
   * rethrown as RouteException with a readable form of the route.
   */
  fun addRoutes(segments: List<String>, action: (ValueHolder<T?>) -> Unit) {
    try {
      val node: RouteNode<T> = segments.fold(this) { controller, s ->
        val pathVar = PathSegment(s)
        val child = controller.child
        when {
          child == null -> RouteNode(
            pathVar,
            controller
          ).also { controller.child = it }
          else -> {
            var found: RouteNode<T>? = null
            var p: RouteNode<T> = child
            do {
              // Segments that compare equal share one node, but variable segments must also agree
              // on the variable name, or the route is rejected.
              val diff = p.segment.compareTo(pathVar)
              when {
                diff < 0 -> Unit
                diff == 0 -> found = when {
                  p.segment.matches(pathVar) -> p
                  else -> throw IllegalArgumentException(
                    "Unexpected same segment but different path variable: " + p.segment + ", " + pathVar
                  )
                }
                else -> {
                  // Inserting before p keeps the order; when p was the head, the parent's child
                  // must move to the new node, or the smaller node would be visited last.
                  val inserted = RouteNode(pathVar, controller, p)
                  val insertedParent = inserted.parent
                  if (insertedParent.child === p) {
                    insertedParent.child = inserted
                  }
                  found = inserted
                }
              }
              p = p.next
            } while (found == null && p !== child)

            // Reached only when every sibling is smaller, so the node goes in before the head,
            // which is the ring's end.
            found ?: RouteNode(pathVar, controller, child, child.prev)
          }
        }
      }

      // The callback receives the last node and stores the route's value through ValueHolder.
      action(node)

      // Add parent path as route
      if (segments.lastOrNull()?.isEmpty() == true) {
        // A route ending in an empty segment is a tail wildcard. match returns a node's own value
        // once all segments are used, so registering the parent as well lets ["app", "user", ""]
        // also match "app/user" exactly. This is skipped when the parent is the root.
        val parent = node.parent
        if (parent.segment !== PathSegment.root) {
          action(parent)
        }
      }
    } catch (e: RuntimeException) {
      throw RouteException(
        when (segments.size) {
          0, 1 -> "Error on add routes: " + segments.joinToString(separator = "/")
          else -> "Error on add routes: ${
          segments[0].takeIf { it == "{}" }?.let { "*" } ?: segments[0]
          }://${
          when {
            segments[1].startsWith("{}") -> segments[1].substring(2).let { "*$it" }
            else -> segments[1]
          }
          }/${segments.subList(2, segments.size).joinToString(separator = "/")}"
        },
        e
      )
    }
  }

  /**
   * Depth-first search starting at index begin. Children are tried in ring order, so static
   * segments win over variable ones and the tail wildcard comes last.
   */
  fun match(paths: List<String>, begin: Int, output: MutableMap<String, String>): T? {
    // Once every segment is consumed, this node's own value is the result, and it may be null.
    if (begin >= paths.size) {
      return value
    }

    child?.let { children ->
      var p = children
      do {
        val nameAndValue = p.segment.run {
          val path = paths[begin]
          when (type) {
            PathSegment.STATIC -> main.takeIf { it == path }?.let { PathSegment.emptyMatch }
            PathSegment.COMBINATION -> when {
              path.length >= start.length + end.length
                && path.startsWith(start)
                && path.endsWith(end) -> when {
                // An unnamed variable such as "{}" accepts the text without capturing it.
                // Otherwise "user_{id}.json" against "user_42.json" captures id = "42". The length
                // check keeps the prefix and suffix from overlapping.
                main.isEmpty() -> PathSegment.emptyMatch
                else -> main to path.substring(start.length, path.length - end.length)
              }
              else -> null
            }
            PathSegment.TAIL_ASTERISK -> /* Match until end, stop recursion */
              "" to paths.subList(begin, paths.size).joinToString(separator = "/") { it }
            else -> null
          }
        }
        if (nameAndValue != null) {
          // A tail wildcard consumes the rest, so its result is final; the remaining segments are
          // joined with "/" and stored under the empty key.
          if (p.segment.type == PathSegment.TAIL_ASTERISK) {
            output.put(nameAndValue.first, nameAndValue.second)
            return p.value
          }
          // The capture is recorded only after the deeper match returns a value, so a failed
          // branch leaves no entry for this segment and the next sibling is tried.
          val matchedValue = p.match(paths, begin + 1, output)
          if (matchedValue != null) {
            if (nameAndValue !== PathSegment.emptyMatch) {
              output.put(nameAndValue.first, nameAndValue.second)
            }
            return matchedValue
          }
        }
        p = p.next
      } while (p !== children)
    }
    return null
  }

  fun matchUri(uri: Uri): Pair<T, Map<String, String>>? {
    val segments = arrayListOf(uri.scheme ?: "", uri.host ?: "").apply {
      addAll(uri.pathSegments)
    }
    val output = ArrayMap<String, String>()
    return match(segments, 0, output)?.let { it to output }
  }

  /**
   * Moves other's subtree into this node: values are combined, and children are merged level by
   * level, reusing other's nodes for segments this node lacks.
   */
  override fun mergeFrom(other: RouteNode<T>) {
    other.value?.let {
      // A second value for the same node is accepted only when the existing value is Mergeable;
      // otherwise it is an error.
      when (val old = value) {
        null -> value = it
        is Mergeable<*> -> @Suppress("UNCHECKED_CAST") (old as Mergeable<T>)
          .mergeFrom(it)
        else -> error("Found duplicated values: $old, $it")
      }
    }
    other.child?.let { otherChild ->
      val child = child
      // With no children here, other's whole ring is adopted and each of its nodes is reparented.
      if (child == null) {
        this.child = otherChild
        var p = otherChild
        do {
          p.parent = this
          p = p.next
        } while (p != otherChild)
      } else {
        // Open both sibling rings so that each one ends at this node
        child.prev.next = this
        otherChild.prev.next = this
        // head tracks the smallest child. insertHead..preTail is a run of consecutive nodes from
        // other's ring that sort before j and wait to be spliced in front of it.
        var head: RouteNode<T> = child
        var insertHead: RouteNode<T>? = null
        lateinit var preTail: RouteNode<T>
        var j: RouteNode<T> = child
        var n: RouteNode<T> = otherChild

        do {
          val diff = j.segment.compareTo(n.segment)
          when {
            diff == 0 -> {
              // Same segment index
              val first = insertHead
              // The pending run is linked between j.prev and j. Prev links were left intact when
              // the rings were opened, so j.prev is still valid.
              if (first != null) {
                val before = j.prev
                before.next = first
                first.prev = before
                preTail.next = j
                j.prev = preTail
                // When the run goes in front of the head, j.prev is this ring's last node; its
                // next must keep pointing at this as the end marker, and the run's first node
                // becomes the head.
                if (j === head) {
                  first.prev.next = this
                  head = first
                }
                insertHead = null
              }
              if (!j.segment.matches(n.segment)) {
                throw IllegalArgumentException("Unexpected same segment but different path variable: ${j.segment}, ${n.segment}")
              }
              // Equal segments collapse into j: n's value and children are merged into it
              // recursively, and n itself is dropped.
              j.mergeFrom(n)
              j = j.next
              n = n.next
            }
            diff < 0 -> {
              // Segment exists only in this tree
              val first = insertHead
              if (first != null) {
                val before = j.prev
                before.next = first
                first.prev = before
                preTail.next = j
                j.prev = preTail
                if (j === head) {
                  first.prev.next = this
                  head = first
                }
                insertHead = null
              }
              j = j.next
            }
            else -> {
              // Add a new node to this sub tree
              n.parent = this
              // n sorts before j and follows the previous pending node in other's ring, so only
              // the run's two ends need tracking.
              if (insertHead == null) {
                insertHead = n
              }
              preTail = n
              n = n.next
            }
          }
        } while (j !== this && n !== this)
        // Leftover nodes of other sort after every node here, so they join the pending run.
        while (n !== this) {
          if (insertHead == null) {
            insertHead = n
          }
          n.parent = this
          preTail = n
          n = n.next
        }

        this.child = head
        val first = insertHead
        if (first != null) {
          // If this ring was fully walked, inserting before head puts the run at the ring's end;
          // otherwise the run goes in front of j.
          val sharedNext = if (j === this) head else j
          val before = sharedNext.prev
          before.next = first
          first.prev = before
          preTail.next = sharedNext
          sharedNext.prev = preTail
          // j equals head here only when other ran out before the head was passed, which makes the
          // run the new smallest child.
          if (j === head) {
            this.child = first
          }
        }
        // Closes the ring again: the last node's next, left pointing at this, now points back to
        // head.
        head.prev.next = head
      }
      // other no longer owns the moved children.
      other.child = null
    }
  }

  /**
   * Compares segments, and through == recursively compares the children's sibling rings; values
   * and parents are ignored. The rings count as equal only if both wrap around on the same step.
   */
  override fun equals(other: Any?): Boolean {
    return when {
      other !is RouteNode<*> -> false
      other === this -> true
      else -> segment == other.segment
        && child.let { child ->
        if (child == null) {
          other.child == null
        } else {
          other.child?.let { otherChild ->
            var i: RouteNode<*> = child
            var j: RouteNode<*> = otherChild
            var same = false
            while (i == j) {
              i = i.next
              j = j.next
              if (i === child || j === otherChild) {
                same = i === child && j === otherChild
                break
              }
            }
            same
          } ?: false
        }
      }
    }
  }

  /**
   * Prints each top-level child subtree on its own lines, or "Empty" for a node without children.
   */
  override fun toString(): String {
    return child?.let { c ->
      StringWriter().also {
        with(PrintWriter(it)) {
          TreePrinter(this).run {
            var p = c
            do {
              println()
              printNode(p)
              p = p.next
            } while (p != c)
            flush()
          }
        }
      }.toString()
    } ?: "Empty"
  }

  /**
   * Parsed route segment: empty text is the tail wildcard, text with a {…} pair is a variable with
   * a literal prefix start and suffix end, and anything else is static.
   */
  private class PathSegment(raw: String) : Comparable<PathSegment> {
    val type: Int
    lateinit var start: String
    lateinit var end: String
    lateinit var main: String

    init {
      if (raw.isEmpty()) {
        this.type = TAIL_ASTERISK
      } else {
        // Only the first brace pair counts: "user_{id}.json" gives start "user_", main "id", end
        // ".json". An unclosed "{" is rejected.
        val varIndex = raw.indexOf('{')
        if (varIndex >= 0) {
          val varEndIndex = raw.indexOf('}', varIndex + 1)
          if (varEndIndex >= 0) {
            this.type = COMBINATION
            this.start = raw.substring(0, varIndex)
            this.end = raw.substring(varEndIndex + 1, raw.length)
            this.main = raw.substring(varIndex + 1, varEndIndex)
          } else {
            throw IllegalArgumentException("Illegal path $raw")
          }
        } else {
          this.type = STATIC
          this.main = raw
        }
      }
    }

    /**
     * Orders by type first: static, then variable, then tail. Variables with longer prefixes, then
     * longer suffixes, come first, so "a{id}" is tried before "{id}". Variable names are ignored
     * here and checked by matches.
     */
    override fun compareTo(other: PathSegment): Int {
      val diff = type - other.type
      if (diff != 0) {
        return diff
      }
      return when (type) {
        COMBINATION -> compareStrings(start, other.start)
          .let { if (it != 0) it else compareStrings(end, other.end) }
        STATIC -> main.compareTo(other.main)
        else -> 0
      }
    }

    /**
     * Only variable segments carry a name that must agree; static and tail segments that compare
     * equal also match.
     */
    fun matches(other: PathSegment): Boolean {
      return type != COMBINATION || (main == other.main)
    }

    override fun equals(other: Any?): Boolean {
      return other is PathSegment && compareTo(other) == 0 && matches(other)
    }

    override fun toString(): String {
      return "Segment(" + when (type) {
        STATIC -> main
        COMBINATION -> "$start{$main}$end"
        else -> "/"
      } + ')'
    }

    companion object {

      const val STATIC = 0
      const val COMBINATION = 1
      const val TAIL_ASTERISK = 2
      /**
       * Shared pair that match checks by identity, so no capture is recorded for segments that
       * produce it.
       */
      val emptyMatch = "" to ""
      /**
       * Root marker. addRoutes compares it by identity, so it is carried only by the root built
       * with the no-arg constructor.
       */
      val root = PathSegment("ROOT")

      // Longer strings sort first, equal lengths compare lexicographically
      private fun compareStrings(s1: String, s2: String): Int = (s1.length - s2.length)
        .let { d -> if (d != 0) -d else s1.compareTo(s2) }
    }
  }

  /**
   * Writes a subtree one node per line, indented five spaces per depth level.
   */
  class TreePrinter(val writer: PrintWriter) {
    val indent = StringBuilder()

    fun printNode(matcher: RouteNode<*>) {
      with(writer) {
        print(indent)
        print(matcher.segment.toString())
        // The node's value, if any, follows the segment on the same line.
        matcher.value?.let { println(it) } ?: println()

        matcher.child?.let { child ->
          var p: RouteNode<*> = child
          do {
            indent.append("     ")
            printNode(p)
            indent.delete(indent.length - 5, indent.length)
            p = p.next
          } while (p != child)
        }
      }
    }
  }
}
