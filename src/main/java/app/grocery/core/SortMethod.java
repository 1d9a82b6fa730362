/*
 * Recipe sort orders, each carrying a fixed integer code from 1 to 6.
 */
package app.grocery.core;

public enum SortMethod {
    NAME(1),
    LAST_USED(2),
    FREQUENCY(3),
    COOK_TIME(4),
    PREP_TIME(5),
    TOTAL_TIME(6);

    public final int code;

    SortMethod(int code) {
        this.code = code;
    }
}
