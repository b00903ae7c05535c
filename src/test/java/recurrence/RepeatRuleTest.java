/*
 * Tests that RepeatRule.parse reads RRULE-style strings part by part, skips unknown or malformed
 * parts, and resets its fields when the same object parses again.
 */
package recurrence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RepeatRuleTest {

    @Test
    public void parseSkipsUnknownPartsAndGarbage() {
        RepeatRule rule = new RepeatRule();
        // WKST, X-NAME and the unreadable day XX are dropped, leaving two days; 1MO and -1FR keep
        // their ordinals in weekOrdinals.
        rule.parse("FREQ=WEEKLY;WKST=SU;X-NAME=1;BYDAY=1MO,XX,-1FR;INTERVAL=2;UNTIL=20301231");
        assertEquals(5, rule.frequency);
        assertEquals(2, rule.interval);
        assertEquals("20301231", rule.until);
        assertEquals(2, rule.byDayCount);
        assertEquals(0x20000, rule.byDay[0]);
        assertEquals(0x200000, rule.byDay[1]);
        assertArrayEquals(new int[] {1, -1}, new int[] {rule.weekOrdinals[0], rule.weekOrdinals[1]});

        // The same rule object parsed again: every field is reset, nothing throws.
        rule.parse("garbage;FREQ=SOMETIMES;INTERVAL=x;COUNT=;BYDAY=x2TU;=;;");
        assertEquals(0, rule.frequency);
        assertEquals(0, rule.interval);
        assertEquals(0, rule.count);
        // until and byDay return to null, not to empty values.
        assertNull(rule.until);
        assertNull(rule.byDay);
        assertEquals(0, rule.byDayCount);
    }
}
