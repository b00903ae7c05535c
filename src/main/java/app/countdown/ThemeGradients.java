package app.countdown;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.evnoto.daysleft.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's colour themes from res/xml/color_themes.xml: each has an id, an "actionbar" colour
 * and the screen gradient's "startcolor" and "endcolor". Id "1" is the default.
 */
public class ThemeGradients {

    /** One gradient per theme, in file order: the theme picker's list. */
    public ArrayList<Drawable> drawables = new ArrayList<>();
    /** Theme id to its position in drawables. */
    public Map<String, Integer> indexById = new HashMap<>();

    public ThemeGradients(Context context) {
        for (HashMap<String, String> theme : readThemes(context, R.xml.color_themes)) {
            indexById.put(theme.get("id"), drawables.size());
            drawables.add(createGradientFromMap(theme));
        }
    }

    /**
     * The attributes of the theme with this id, or null when no theme has it.
     */
    public static HashMap<String, String> readThemeAttributes(Context context, String id) {
        for (HashMap<String, String> theme : readThemes(context, R.xml.color_themes)) {
            if (theme.get("id").equals(id)) {
                return theme;
            }
        }
        return null;
    }

    /**
     * A top-to-bottom gradient from the theme's start colour to its end colour.
     */
    public static GradientDrawable createGradientFromMap(Map<String, String> theme) {
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                Color.parseColor(theme.get("startcolor")), Color.parseColor(theme.get("endcolor"))});
    }

    /**
     * Every <theme> element of an xml resource as a map of its attributes, in file order. The
     * widget themes (ThemeRepository) are read the same way.
     */
    static ArrayList<HashMap<String, String>> readThemes(Context context, int xmlId) {
        ArrayList<HashMap<String, String>> themes = new ArrayList<>();
        XmlResourceParser parser = context.getResources().getXml(xmlId);
        try {
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("theme")) {
                    HashMap<String, String> theme = new HashMap<>();
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        theme.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                    themes.add(theme);
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new RuntimeException(e);
        } finally {
            parser.close();
        }
        return themes;
    }
}
