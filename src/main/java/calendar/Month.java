package calendar;

public enum Month {
    JANUARY(1), FEBRUARY(2), MARCH(3), APRIL(4), MAY(5), JUNE(6),
    JULY(7), AUGUST(8), SEPTEMBER(9), OCTOBER(10), NOVEMBER(11), DECEMBER(12);

    /** Day of the year (0-based) each month starts on; the 13th entry is the year's length. */
    public static final int[] commonYearStarts = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334, 365};
    /**
     * Matches commonYearStarts up to February; from March on (index 2) every entry is one day
     * later.
     */
    public static final int[] leapYearStarts = {0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335, 366};

    public final int number;

    Month(int number) {
        this.number = number;
    }

    public static Month fromNumber(int number) {
        // number must be 1-12. values() follows declaration order, so 1 gives JANUARY, and 0 or 13
        // throws ArrayIndexOutOfBoundsException.
        return values()[number - 1];
    }
}
