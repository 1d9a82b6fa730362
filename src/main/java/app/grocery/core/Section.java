package app.grocery.core;

/**
 * Sections of the data that Database listeners are told about.
 */
public enum Section {
    /**
     * Each constant names one section; listeners receive a set of these to say which sections
     * changed.
     */
    DOC,
    USER_DOC,
    LISTS,
    STORES,
    MENU,
    RECIPE,
    HISTORY
}
