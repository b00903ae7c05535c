package prefs;

/**
 * Names of preferences in "leftday_widget_pref". A per-widget key is the name followed by the
 * widget id, so key("DATE", 5) is "DATE5".
 */
public class PrefKeys {

    public static String key(String name, int id) {
        return name + id;
    }

    /** Theme keys are stored per widget the same way: "topcolor" for widget 5 is "topcolor5". */
    public static String forWidget(String key, int widgetId) {
        return key + widgetId;
    }

    /** A log message that starts with prefix; callers append the rest. */
    public static StringBuilder logPrefix(String prefix) {
        return new StringBuilder(prefix);
    }
}
