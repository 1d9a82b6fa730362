package app.view;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import drawer.DrawerContentViews;

/**
 * Holds the drawer views of one layout so they are looked up once.
 */
public final class DrawerViews {
    public final DrawerLayout primaryDrawer;
    public final DrawerLayout secondaryDrawer;
    public final DrawerContentViews toggle;
    public final NavigationView navigation;
    /**
     * All four views are stored as given, with no null checks.
     */
    public DrawerViews(DrawerLayout primaryDrawer, DrawerLayout secondaryDrawer, DrawerContentViews toggle, NavigationView navigation) {
        this.primaryDrawer = primaryDrawer;
        this.secondaryDrawer = secondaryDrawer;
        this.toggle = toggle;
        this.navigation = navigation;
    }
}
