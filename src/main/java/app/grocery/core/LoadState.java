/*
 * Lifecycle states of a data load, published through loadState.
 */
package app.grocery.core;

public enum LoadState {
    LOADING,
    LOADED,
    ERROR,
    INACTIVE
}
