package prefs;

/**
 * Names of preferences in "leftday_widget_pref". A per-widget key is the name followed by the
 * widget id, so key("DATE", 5) is "DATE5"; theme keys are stored the same way ("topcolor5").
 */
public class PrefKeys {

    public static String key(String name, int id) {
        return name + id;
    }
}
