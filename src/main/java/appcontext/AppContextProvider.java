package appcontext;

import android.content.Context;

/**
 * Keeps the application context, which lives as long as the process.
 */
public class AppContextProvider {

    public Context context;

    public AppContextProvider(Context context)
    {
        this.context = context.getApplicationContext();
    }
}
