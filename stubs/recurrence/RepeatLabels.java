// Stand-in for the outside recurrence picker library's label helpers: the weekday names and the
// nth-weekday label tables that MainActivity fills lazily.
package recurrence;

import android.text.format.DateUtils;

public class RepeatLabels {
    public static int[] nthIds;
    public static String[][] nthLabels;

    // The weekday of a BYDAY bit, in a DateUtils length (LENGTH_LONG, LENGTH_MEDIUM...)
    public static String format(int dayBit, int dateUtilsLength) {
        return DateUtils.getDayOfWeekString(RepeatRule.toIndex(dayBit), dateUtilsLength);
    }
}
