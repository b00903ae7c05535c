/*
 * Tests TextHelper's day-count texts and its text-fitting helpers under native graphics, so Paint
 * measurements are real. The date test sets the default time zone to New York to cover
 * daylight-saving shifts and restores it in a finally block so later tests keep theirs. The helper
 * at builds local timestamps in that zone from 1-based months.
 */
package util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextHelperTest {

    Application app = RuntimeEnvironment.getApplication();

    static long at(int year, int month, int day, int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        // month - 1 converts to Calendar's 0-based months; the clear before it zeroes seconds and
        // milliseconds.
        cal.set(year, month - 1, day, hour, minute);
        return cal.getTimeInMillis();
    }

    void assertTexts(String dayPart, String label, long date, long from) {
        assertArrayEquals(new String[] { dayPart, label }, TextHelper.getDateTexts(date, from, app));
    }

    @Test
    public void dayCountsAndLabelsFollowLocalCalendarDays() {
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            long from = at(2026, 6, 10, 9, 0);
            // Counts follow calendar days, not 24-hour spans: 10 June 09:00 to 13 June 08:00 is
            // under 72 hours yet gives 3.
            assertTexts("3", "days left", at(2026, 6, 13, 8, 0), from);
            assertTexts("1", "day left", at(2026, 6, 11, 0, 5), from);
            // The same day, even at 23:59, gives 0 with the label Today.
            assertTexts("0", "Today", at(2026, 6, 10, 23, 59), from);
            assertTexts("1", "day ago", at(2026, 6, 9, 23, 55), from);
            assertTexts("40", "days ago", at(2026, 5, 1, 12, 0), from);
            // clocks go forward on 8 March and back on 1 November 2026
            assertTexts("2", "days left", at(2026, 3, 9, 0, 10), at(2026, 3, 7, 23, 30));
            // 31 October 00:30 to 1 November 23:50 lasts 48 h 20 min because of the autumn shift,
            // yet counts 1 day.
            assertTexts("1", "day left", at(2026, 11, 1, 23, 50), at(2026, 10, 31, 0, 30));
            // from 0 counts from now
            assertEquals("5", TextHelper.getDateTexts(System.currentTimeMillis() + 5 * 86400000L, 0, app)[0]);
            assertEquals(10, TextHelper.formatDateShort(at(2026, 3, 5, 12, 0)).length());
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void linesAndTextSizesFit() {
        // At most 2 lines of at most 9 characters are kept; the rest of the words are dropped.
        assertArrayEquals(new String[] { "one two", "three" }, TextHelper.splitLines("one two three four five six", 9, 2));
        String[] lines = TextHelper.splitLines("  Congratulations   dear friend ", 12, 3);
        // A word longer than the width is cut at 12 characters and its remainder starts the next
        // line; runs of spaces collapse.
        assertArrayEquals(new String[] { "Congratulati", "ons dear", "friend" }, lines);
        assertEquals("Congratulati", TextHelper.longestLine(lines));

        Paint paint = new Paint();
        paint.setTypeface(Typeface.SERIF);
        String text = "Happy birthday";
        float size = TextHelper.fitTextSize(text, 120);
        paint.setTextSize(size);
        // The size must be tight: the text fits 120 px at that size and overflows one point
        // larger.
        assertTrue(paint.measureText(text) <= 120);
        paint.setTextSize(size + 1);
        assertTrue(paint.measureText(text) > 120);
        // A single narrow character is expected to stop at 96 rather than grow to fill the width.
        assertEquals(96, TextHelper.fitTextSize("7", 120), 0.01);

        size = TextHelper.fitTextSizeToBox(text, 120, 8);
        paint.setTextSize(size);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Box fitting keeps the glyph height within 9 px, the 8 plus one pixel of slack, and the
        // width within 120, giving a clearly smaller size than width fitting alone.
        assertTrue(bounds.height() <= 9 && paint.measureText(text) <= 120);
        assertTrue(size < TextHelper.fitTextSize(text, 120) - 2);
    }
}
