package util;

import java.text.NumberFormat;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Small list, number and time helpers used by the models. */
public final class ListUtils {
    /**
     * Accepts "3", "3.", "3.5" and ".5", each with an optional sign. There is no exponent, so
     * "1e3" gives Float.MAX_VALUE.
     */
    private static final Pattern NUMBER = Pattern.compile("[+-]?(\\d+\\.?\\d*|\\.\\d+)");
    /** ISO 8601 duration as used by recipe pages, e.g. "PT1H30M" or "P0DT0H20M". */
    private static final Pattern DURATION =
            Pattern.compile("P(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+(?:\\.\\d+)?)S)?)?", Pattern.CASE_INSENSITIVE);

    private ListUtils() {
    }

    /** Initial capacity for a hash map that is to hold {@code size} entries without resizing. */
    public static int mapCapacity(int size) {
        // The extra size / 3 keeps the map under the 0.75 load factor. For example, 9 entries give
        // 12, and 12 × 0.75 = 9 fits without a resize.
        if (size < 3) return size + 1;
        if (size < (1 << 30)) return size + size / 3;
        // From 2^30 upwards the capacity is clamped here rather than overflowing.
        return Integer.MAX_VALUE;
    }

    public static String formatFloat(float value, int maxFraction, int minFraction, boolean grouping) {
        // getInstance uses the default locale, so the decimal separator and grouping follow the
        // device.
        NumberFormat format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(maxFraction);
        format.setMinimumFractionDigits(minFraction);
        format.setGroupingUsed(grouping);
        return format.format(value);
    }

    /** The number in {@code s}, or Float.MAX_VALUE when s is not a plain decimal number. */
    public static float parseFloat(String s) {
        String t = s.trim();
        if (!NUMBER.matcher(t).matches()) return Float.MAX_VALUE;
        return Float.parseFloat(t);
    }

    /** Same size and equal elements in the same order. */
    public static boolean sameItems(List<?> a, List<?> b) {
        return Objects.equals(a, b);
    }

    public static boolean equalLists(List<?> a, List<?> b) {
        return sameItems(a, b);
    }

    /** Minutes in a stored time: a plain number of minutes or an ISO 8601 duration; 0 otherwise. */
    public static int parseMinutes(String s) {
        String t = s.trim();
        // Plain digits are read as minutes. A digit string beyond the int range makes parseInt
        // throw.
        if (t.matches("\\d+")) return Integer.parseInt(t);
        Matcher m = DURATION.matcher(t);
        // Every part of DURATION is optional, so "P" and "PT" match with no groups set and give 0.
        if (t.length() < 2 || !m.matches()) return 0;
        int minutes = 0;
        // Example: "P1DT2H30M" is 1440 + 120 + 30 = 1590.
        if (m.group(1) != null) minutes += Integer.parseInt(m.group(1)) * 24 * 60;
        if (m.group(2) != null) minutes += Integer.parseInt(m.group(2)) * 60;
        if (m.group(3) != null) minutes += Integer.parseInt(m.group(3));
        // Seconds round to the nearest minute: "PT90S" gives 2, "PT29S" gives 0.
        if (m.group(4) != null) minutes += (int) Math.round(Double.parseDouble(m.group(4)) / 60);
        return minutes;
    }
}
