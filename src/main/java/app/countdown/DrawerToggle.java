/*
 * Extends the drawer's action-bar toggle so that each open or close also rebuilds the host
 * activity's options menu.
 */
package app.countdown;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.evnoto.daysleft.widget.NavigationDrawerFragment;

/**
 * The drawer's action-bar toggle. Opening or closing the drawer refreshes the options menu while
 * the fragment is added.
 */
public class DrawerToggle extends ActionBarDrawerToggle {

    public final NavigationDrawerFragment fragment;

    public DrawerToggle(NavigationDrawerFragment fragment, Activity activity, DrawerLayout drawerLayout, int openDescRes, int closeDescRes) {
        super(activity, drawerLayout, openDescRes, closeDescRes);
        this.fragment = fragment;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // The super call keeps the toggle's indicator in step with the drawer.
        super.onDrawerOpened(drawerView);
        // A detached fragment's getActivity returns null, so the menu is left alone when the
        // drawer moves after the fragment is removed.
        if (fragment.isAdded()) {
            fragment.getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        if (fragment.isAdded()) {
            fragment.getActivity().invalidateOptionsMenu();
        }
    }
}
