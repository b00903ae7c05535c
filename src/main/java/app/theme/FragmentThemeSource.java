/*
 * Wraps a theme picker dialog as a ThemeSource for the theme list's click handler.
 */
package app.theme;

public class FragmentThemeSource implements ThemeSource {

    public final ThemePickerDialog dialog;

    public FragmentThemeSource(ThemePickerDialog dialog) {
        this.dialog = dialog;
    }
}
