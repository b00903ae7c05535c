/*
 * Maps the four notification items of the popup to MainActivity's notification-type constants and
 * hands the chosen one to setNotificationType.
 */
package app.countdown;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.evnoto.daysleft.R;
import com.evnoto.daysleft.widget.MainActivity;

/**
 * The notification-type popup menu: each item sets its type on the configuration screen.
 */
public class MenuClickListener implements PopupMenu.OnMenuItemClickListener {

    public final MainActivity owner;

    public MenuClickListener(MainActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // An item id not listed here changes nothing.
        switch (item.getItemId()) {
            case R.id.notify_none:
                owner.setNotificationType(MainActivity.notifyTypeNone);
                break;

            case R.id.notify_single:
                owner.setNotificationType(MainActivity.notifyTypeSingle);
                break;

            case R.id.notify_low:
                owner.setNotificationType(MainActivity.notifyTypeLow);
                break;

            case R.id.notify_high:
                owner.setNotificationType(MainActivity.notifyTypeHigh);
                break;
        }
        // True is returned for every item, listed or not, so the popup treats each click as
        // handled.
        return true;
    }
}
