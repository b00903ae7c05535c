package theme;

import android.app.Application;

import appcontext.AppContextProvider;

/**
 * Holds the application context provider for the whole process.
 */
public class AppContextHolder {

    public static AppContextProvider provider;

    // Called once per process from MyApplication.onCreate
    public static void install(Application application, AppContextProvider contextProvider)
    {
        provider = contextProvider;
    }
}
