// Stand-in for the outside recurrence picker library's rule class: reads the parts of an
// RFC 5545 RRULE that the callers use. Unknown parts and unreadable values are skipped.
package recurrence;

import android.text.format.Time;

import java.util.Arrays;

public class RepeatRule {
    // RRULE day codes in Time.weekDay order (0 = Sunday)
    public static final String[] DAY_CODES = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};
    // FREQ values from 3 (hourly) to 7 (yearly)
    public static final String[] FREQS = {"HOURLY", "DAILY", "WEEKLY", "MONTHLY", "YEARLY"};

    public int frequency;
    public int interval;
    public int count;
    public String until;
    // day bits, SU 0x10000 .. SA 0x400000; null without BYDAY
    public int[] byDay;
    public int byDayCount;
    // signed ordinal written before each day, 0 when none, -1 is last
    public int[] weekOrdinals;
    public Time startTime;

    public static int toByDayBit(int timeWeekDay) {
        return 0x10000 << timeWeekDay;
    }

    // Calendar's day of week, Sunday = 1
    public static int toIndex(int dayBit) {
        return Integer.numberOfTrailingZeros(dayBit) - 15;
    }

    public void parse(String rule) {
        frequency = 0;
        interval = 0;
        count = 0;
        until = null;
        byDay = null;
        byDayCount = 0;
        weekOrdinals = null;

        for (String part : rule.split(";")) {
            int eq = part.indexOf('=');
            String name = part.substring(0, eq + 1);
            String value = part.substring(eq + 1);
            try {
                if (name.equals("FREQ=")) {
                    frequency = Arrays.asList(FREQS).indexOf(value) + 3;
                    if (frequency < 3)
                        frequency = 0;
                } else if (name.equals("INTERVAL=")) {
                    interval = Integer.parseInt(value);
                } else if (name.equals("COUNT=")) {
                    count = Integer.parseInt(value);
                } else if (name.equals("UNTIL=")) {
                    until = value;
                } else if (name.equals("BYDAY=")) {
                    parseByDay(value.split(","));
                }
            } catch (NumberFormatException e) {
            }
        }
    }

    // Entries such as "MO", "2TU" or "-1FR"; an unknown day code is left out.
    void parseByDay(String[] entries) {
        int[] days = new int[entries.length];
        int[] ordinals = new int[entries.length];
        int n = 0;
        for (String entry : entries) {
            int split = Math.max(0, entry.length() - 2);
            int day = Arrays.asList(DAY_CODES).indexOf(entry.substring(split));
            if (day < 0)
                continue;
            String ordinal = entry.substring(0, split);
            ordinals[n] = ordinal.isEmpty() ? 0 : Integer.parseInt(ordinal);
            days[n++] = toByDayBit(day);
        }
        if (n > 0) {
            byDay = days;
            weekOrdinals = ordinals;
            byDayCount = n;
        }
    }
}
