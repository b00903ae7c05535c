package app.countdown;

import android.content.Context;
import android.content.SharedPreferences;

import com.evnoto.daysleft.R;

import java.util.ArrayList;
import java.util.HashMap;

import prefs.PrefKeys;

/**
 * The widget themes of res/xml/widget_themes.xml, one map of key to value per theme, in file
 * order: wdstyle, topcolor, basecolor, textcolor, raznostdat, desctextcolor, alpha (hex) and
 * the background drawable names background11 and background21.
 */
public class ThemeRepository {

    public int providerId;
    public ArrayList<HashMap<String, String>> themes = new ArrayList<HashMap<String, String>>();
    /** The same list as themes: an edit made through styleMaps shows in the previews built on themes. */
    public ArrayList<HashMap<String, String>> styleMaps = themes;

    public ThemeRepository(Context context, int providerId) {
        this.providerId = providerId;
        themes.addAll(ThemeGradients.readThemes(context, R.xml.widget_themes));
    }

    /** The theme's "alpha" read as hex: "80" gives 128. */
    public int getAlphaAt(int index) {
        return Integer.parseInt(themes.get(index).get("alpha"), 16);
    }

    public int getThemeCount() {
        return themes.size();
    }

    /** A new map of theme index, read afresh, so the caller may change or clear it. */
    public static HashMap<String, String> findTheme(Context context, int index, int folding) {
        return new ThemeRepository(context, folding).themes.get(index);
    }

    /** Removes the widget's stored value of every theme key (key + widgetId). */
    public static void removeThemePrefs(Context context, int widgetId, SharedPreferences.Editor editor) {
        for (String key : findTheme(context, 0, 0).keySet())
            editor.remove(PrefKeys.key(key, widgetId));
    }
}
