package util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.evnoto.daysleft.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Texts of the widget: its dates, the day count and label, and text sizes that fit the widget's
 * areas. Sizes are measured with the SERIF typeface the widget drawable paints with.
 */
public class TextHelper {

    /** The long date in the user's locale, e.g. "March 5, 2026". */
    public static String formatDate(long date, Context context) {
        return DateFormat.getLongDateFormat(context).format(new Date(date));
    }

    /** A numeric date of ten characters, e.g. "05.03.2026". */
    public static String formatDateShort(long date) {
        return new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(new Date(date));
    }

    /**
     * Returns {dayPart, textByDate}: the number of whole calendar days between from (0 means now)
     * and date, without sign, and the label saying whether those days are left, gone or today.
     * Days are counted between local dates, so a daylight-saving change in between does not shift
     * the count.
     */
    public static String[] getDateTexts(long date, long from, Context context) {
        long days = localDay(date) - localDay(from == 0 ? System.currentTimeMillis() : from);
        int count = (int) Math.abs(days);
        String textByDate;
        if (days > 0)
            textByDate = context.getResources().getQuantityString(R.plurals.days_left, count);
        else if (days < 0)
            textByDate = context.getResources().getQuantityString(R.plurals.days_ago, count);
        else
            textByDate = context.getString(R.string.today);
        return new String[] { String.valueOf(count), textByDate };
    }

    /** The day number of the local date of millis, counted from 1 January 1970. */
    private static long localDay(long millis) {
        long local = millis + TimeZone.getDefault().getOffset(millis);
        // Rounded down, so times before 1970 fall on the day they belong to.
        return local >= 0 ? local / DateUtils.DAY_IN_MILLIS : (local + 1) / DateUtils.DAY_IN_MILLIS - 1;
    }

    /**
     * The largest text size at which text, painted in SERIF, is at most maxWidth wide, and at most
     * 0.8 of maxWidth.
     */
    public static float fitTextSize(String text, float maxWidth) {
        Paint paint = new Paint();
        paint.setTypeface(Typeface.SERIF);
        paint.setTextSize(100);
        // Width grows almost in proportion to size; rounding can leave it a little wide, so the
        // size then steps down until the text fits.
        float size = 100 * maxWidth / paint.measureText(text);
        paint.setTextSize(size);
        while (size > 1 && paint.measureText(text) > maxWidth) {
            size -= 0.5f;
            paint.setTextSize(size);
        }
        // A short text, such as a one-digit day count, is not blown up past 0.8 of the width, so
        // it stays within the widget's height.
        return Math.min(size, 0.8f * maxWidth);
    }

    /** As fitTextSize, and the text's height is at most maxHeight as well. */
    public static float fitTextSizeToBox(String text, float maxWidth, float maxHeight) {
        Paint paint = new Paint();
        paint.setTypeface(Typeface.SERIF);
        paint.setTextSize(100);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return Math.min(fitTextSize(text, maxWidth), 100 * maxHeight / bounds.height());
    }

    /**
     * Breaks text at spaces into at most maxLines lines of at most maxChars characters. A word
     * longer than a line is cut; words past the last line are dropped.
     */
    public static String[] splitLines(String text, int maxChars, int maxLines) {
        ArrayList<String> lines = new ArrayList<String>();
        String line = "";
        for (String word : text.trim().split("\\s+")) {
            while (word.length() > 0) {
                if (line.length() > 0 && line.length() + 1 + word.length() <= maxChars) {
                    line = line + " " + word;
                    word = "";
                } else {
                    if (line.length() > 0)
                        lines.add(line);
                    line = word.substring(0, Math.min(maxChars, word.length()));
                    word = word.substring(line.length());
                }
            }
        }
        lines.add(line);
        while (lines.size() > maxLines)
            lines.remove(lines.size() - 1);
        return lines.toArray(new String[lines.size()]);
    }

    /** The line with the most characters; the first of equal ones. */
    public static String longestLine(String[] lines) {
        String longest = lines[0];
        for (String line : lines) {
            if (line.length() > longest.length())
                longest = line;
        }
        return longest;
    }
}
