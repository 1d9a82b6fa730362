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
    /** The drawer, which is the root of activity_main. */
    public final DrawerLayout drawer;
    /** app_bar_main: the toolbar and the content area. */
    public final DrawerContentViews appBar;
    public final NavigationView navView;
    /**
     * All three views are stored as given, with no null checks.
     */
    public DrawerViews(DrawerLayout drawer, DrawerContentViews appBar, NavigationView navView) {
        this.drawer = drawer;
        this.appBar = appBar;
        this.navView = navView;
    }

    /**
     * Binds an inflated activity_main, whose root is the drawer itself.
     */
    public static DrawerViews bind(View root) {
        return new DrawerViews((DrawerLayout) root, DrawerContentViews.bind(root.findViewById(R.id.app_bar_main)), (NavigationView) root.findViewById(R.id.nav_view));
    }
}
