/*
 * Declares an empty final class that has no fields, methods or constructors of its own.
 */
package app.book;

public final class RecordIds {
}
