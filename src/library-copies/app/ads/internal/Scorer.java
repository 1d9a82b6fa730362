/*
 * Assigns an integer score to an object of type T.
 */
package app.ads.internal;

public interface Scorer<T> {

    int score(T object);
}
