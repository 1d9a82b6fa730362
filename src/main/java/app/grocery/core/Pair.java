/*
 * Holds two values in final fields, used for name-and-id spinner entries.
 */
package app.grocery.core;

public final class Pair<A, B> {
    public final A first;
    public final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
