package week;

/** In this order, (day number + 1) % 7 is the ordinal: day 0 (0001-01-01) was a Monday. */
public enum Weekday {
    /**
     * Order matters: reordering these breaks the (day number + 1) % 7 ordinal mapping.
     */
    SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY
}
