package app.theme;

/**
 * What ThemeAdapter holds to reach its picker (see FragmentThemeSource).
 */
public interface ThemeSource {
}
