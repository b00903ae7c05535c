/*
 * Checks ThemeRepository against the Robolectric application: the theme count, how an alpha is
 * read, that its styleMaps and themes lists share their entries, that findTheme builds a new map
 * on each call, and which stored keys removeThemePrefs deletes for one widget.
 */
package app.countdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ThemeRepositoryTest {

    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void themesAlphaCopiesAndStoredThemeKeys() {
        ThemeRepository repo = new ThemeRepository(app, 22);
        assertEquals(32, repo.getThemeCount());
        assertEquals(0xcc, repo.getAlphaAt(4));
        // styleMaps and themes are one list: an edit shows in what the previews read
        repo.styleMaps.get(3).put("alpha", "a");
        assertEquals("a", repo.themes.get(3).get("alpha"));
        // The stored text "a" comes back as 10, so the alpha is read as hex.
        assertEquals(10, repo.getAlphaAt(3));

        HashMap<String, String> theme = ThemeRepository.findTheme(app, 3, 0);
        theme.clear();
        HashMap<String, String> again = ThemeRepository.findTheme(app, 3, 0);
        // Clearing the first result left the second one whole, so each call builds its own map.
        assertNotSame(theme, again);
        assertEquals(9, again.size());
        assertEquals("ff", again.get("alpha"));

        SharedPreferences prefs = app.getSharedPreferences("leftday_widget_pref", Context.MODE_PRIVATE);
        prefs.edit().putString("topcolor7", "#000000").putString("alpha7", "80").putString("background117", "x")
                .putString("topcolor8", "#000000").putLong("DATE7", 1).commit();
        SharedPreferences.Editor e = prefs.edit();
        ThemeRepository.removeThemePrefs(app, 7, e);
        e.commit();
        // Five entries go in. topcolor7, alpha7 and background117 are removed, which leaves
        // topcolor8 of another widget and the non-theme key DATE7.
        assertEquals(2, prefs.getAll().size());
        assertTrue(prefs.contains("topcolor8") && prefs.contains("DATE7"));
    }
}
