package compat;

import android.app.Activity;
import android.view.WindowManager;

public class KeyboardHelper {

    /**
     * Keeps the soft keyboard hidden when the screen opens, so the text field does not cover the
     * previews.
     */
    public static void apply(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
