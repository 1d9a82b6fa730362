package app.view;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.syterel.groceryproapp.R;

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
     * The app bar part and the navigation view again, under the names MainActivity uses.
     */
    public final DrawerContentViews mainBinding;
    public final NavigationView navView;
    /**
     * All four views are stored as given, with no null checks.
     */
    public DrawerViews(DrawerLayout primaryDrawer, DrawerLayout secondaryDrawer, DrawerContentViews toggle, NavigationView navigation) {
        this.primaryDrawer = primaryDrawer;
        this.secondaryDrawer = secondaryDrawer;
        this.toggle = toggle;
        this.navigation = navigation;
        this.mainBinding = toggle;
        this.navView = navigation;
    }

    /**
     * Binds an inflated activity_main, whose root is the drawer itself.
     */
    public static DrawerViews bind(View root) {
        DrawerLayout drawer = (DrawerLayout) root;
        return new DrawerViews(drawer, drawer, DrawerContentViews.bind(root.findViewById(R.id.app_bar_main)), (NavigationView) root.findViewById(R.id.nav_view));
    }
}
