/*
 * Stores a date's fields unchecked and derives a packed int and a day count from them. A month
 * outside 1 to 13 makes dayNumber throw.
 */
package calendar;

import java.util.Calendar;
import java.util.Locale;

/** A calendar date (year, month 1-12, day 1-31) and its day number, counted from 0001-01-01. */
public final class SimpleDate {
    public final int year;
    public final int month;
    public final int day;
    /** year << 9 | month << 5 | day */
    public final int encoded;

    private SimpleDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        // The day takes the low 5 bits and the month the next 4. For 2024-03-05: 2024*512 + 3*32 +
        // 5 = 1036389.
        this.encoded = year << 9 | month << 5 | day;
    }

    public static SimpleDate of(int year, int month, int day) {
        return new SimpleDate(year, month, day);
    }

    public static SimpleDate today() {
        Calendar c = Calendar.getInstance();
        // Calendar counts months from 0, hence the + 1.
        return of(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    public static int todayNumber() {
        return today().dayNumber();
    }

    public static boolean isLeap(int year) {
        return year % 4 == 0 && (year % 100 != 0 || year % 400 == 0);
    }

    /** Days since 0001-01-01 (proleptic Gregorian), so 1970-01-01 is 719162. */
    public int dayNumber() {
        int previousYear = year - 1;
        int[] starts = isLeap(year) ? Month.leapYearStarts : Month.commonYearStarts;
        // Adds the leap days of the earlier years. Example, 1970-01-01: 1969*365 + 492 - 19 + 4 =
        // 719162.
        return previousYear * 365 + previousYear / 4 - previousYear / 100 + previousYear / 400 + starts[month - 1] + day - 1;
    }

    /** "yyyy-MM-dd" */
    public String dateKey() {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }
}
