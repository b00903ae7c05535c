package app.countdown;

import com.evnoto.daysleft.widget.NavigationDrawerFragment;

/**
 * Posted by NavigationDrawerFragment.setUp: syncs the toggle's indicator with the drawer state
 * once the instance state is restored.
 */
public class DrawerRefresher implements Runnable {

    public final NavigationDrawerFragment fragment;

    public DrawerRefresher(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.drawerToggle.syncState();
    }
}
