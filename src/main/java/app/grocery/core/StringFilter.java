/*
 * Single-method predicate deciding whether a string passes a filter.
 */
package app.grocery.core;

public interface StringFilter {
    boolean matches(String text);
}
