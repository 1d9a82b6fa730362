package clock;

import calendar.SimpleDate;

/**
 * The app's day clock: days are counted from 0001-01-01 in local time, so one day number names one
 * calendar day (see SimpleDate.dayNumber).
 */
public final class AppClock {
    /**
     * One shared instance; the class holds no state.
     */
    public static final AppClock clock = new AppClock();

    /**
     * Computed on every call, so the value moves on at local midnight.
     */
    public int today() {
        return SimpleDate.todayNumber();
    }

    public int now() {
        return today();
    }

    public int currentDay() {
        return today();
    }

    /** Today as "yyyy-MM-dd". */
    public String currentDate() {
        return SimpleDate.today().dateKey();
    }
}
