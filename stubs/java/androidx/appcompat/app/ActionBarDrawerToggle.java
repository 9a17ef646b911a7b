// Stand-in for AndroidX ActionBarDrawerToggle: the toolbar's navigation button opens and closes the drawer.
package androidx.appcompat.app;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

    private final Activity activity;
    private final DrawerLayout drawerLayout;
    private final Toolbar toolbar;
    private final int openDescRes;
    private final int closeDescRes;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
                                 int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.toolbar = toolbar;
        this.openDescRes = openDrawerContentDescRes;
        this.closeDescRes = closeDrawerContentDescRes;
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle();
                }
            });
        }
    }

    /** Puts the navigation icon and its description in line with the drawer state. */
    public void syncState() {
        if (toolbar == null) {
            return;
        }
        if (toolbar.getNavigationIcon() == null) {
            toolbar.setNavigationIcon(android.R.drawable.ic_menu_sort_by_size);
        }
        updateDescription(drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START));
    }

    private void toggle() {
        if (drawerLayout == null) {
            return;
        }
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    private void updateDescription(boolean open) {
        int res = open ? closeDescRes : openDescRes;
        if (toolbar == null || res == 0) {
            return;
        }
        try {
            toolbar.setNavigationContentDescription(activity.getText(res));
        } catch (RuntimeException e) {
            // the description string is missing; the button works without it
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        updateDescription(true);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        updateDescription(false);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
