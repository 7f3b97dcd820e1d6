/*
 * Pairs a position with an optional file path to describe a location in a document.
 */
package app.document

interface DocumentLocation {
    val position: Position

    val filePath: String?
}
