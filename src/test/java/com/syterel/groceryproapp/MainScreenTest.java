/*
 * Robolectric tests that start MainActivity cold and wait for the Database singleton to load. They
 * then drive the bottom navigation, the drawer, Back and activity recreation. After each step,
 * assertTab checks that the shown fragment, the selected nav item, the action bar title and the
 * list spinner agree. freshInstall runs before every test and resets Firebase and the singleton,
 * so no test inherits another's sign-in or loaded data.
 */
package com.syterel.groceryproapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Spinner;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.syterel.groceryproapp.models.Database;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

/** The main screen (jobs.md no. 1-3), run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** A fresh install: signed out, and the app's Database singleton not built yet. */
    @Before
    public void freshInstall() throws Exception {
        // A new default FirebaseApp for each test, so an earlier test's sign-in is not carried
        // over.
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        // Nulls the private static field "instance" so Database.getInstance builds a new one; if
        // that field is renamed, getDeclaredField throws NoSuchFieldException and every test fails
        // in setup.
        Field instance = Database.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The app's start; returns once the database has loaded every section. */
    private static MainActivity start() throws InterruptedException {
        return launch().get();
    }

    private static ActivityController<MainActivity> launch() throws InterruptedException {
        // setup() runs the activity through create, start and resume, as a launch from the home
        // screen would.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Database db = Database.getInstance(controller.get());
        // Polls at most 300 times with 10 ms sleeps, so about 3 seconds of wall time. Idling runs
        // main-looper callbacks that loading posts, and sleeping gives work off the main thread
        // time to finish.
        for (int i = 0; i < 300 && !db.isFullyLoaded(); i++) {
            idle();
            Thread.sleep(10);
        }
        // One last idle runs anything the final load step posted before the state is checked.
        idle();
        // Fails here, rather than letting a test run on a half-loaded database.
        assertTrue(db.isFullyLoaded());
        return controller;
    }

    private static void idle() {
        // Robolectric's main looper is paused, so posted tasks such as fragment transactions and
        // listeners run only when it is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    /** The tab shown, the bottom nav item, the title and the list spinner agree. */
    private static void assertTab(MainActivity activity, Fragment fragment, int navItem, String title) {
        BottomNavigationView nav = activity.findViewById(R.id.bottom_nav);
        Spinner spinner = activity.findViewById(R.id.list_selection_spinner);
        assertSame(fragment, shown(activity));
        assertEquals(navItem, nav.getSelectedItemId());
        assertEquals(title, String.valueOf(activity.getSupportActionBar().getTitle()));
        // The lists tab has an empty title and shows the spinner in its place; every other tab has
        // a title and hides the spinner.
        assertEquals(title.isEmpty() ? View.VISIBLE : View.GONE, spinner.getVisibility());
    }

    @Test
    public void startShowsTheListsTabWithTheDefaultList() throws Exception {
        MainActivity activity = start();
        // The lists tab is the one whose title is empty.
        assertTab(activity, activity.shoppingListFragment, R.id.bottom_nav_lists, "");
        Spinner spinner = activity.findViewById(R.id.list_selection_spinner);
        assertEquals(activity.getString(R.string.default_list_name), spinner.getSelectedItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_nav).getVisibility());
    }

    @Test
    public void bottomNavDrawerAndBackSwitchTabsInStep() throws Exception {
        MainActivity activity = start();
        BottomNavigationView nav = activity.findViewById(R.id.bottom_nav);
        NavigationView drawer = activity.findViewById(R.id.nav_view);

        // Selecting the item programmatically fires the same listener as a tap.
        nav.setSelectedItemId(R.id.bottom_nav_menu);
        idle();
        assertTab(activity, activity.menuFragment, R.id.bottom_nav_menu, activity.getString(R.string.menu));

        // Runs the drawer's item listener directly. The recipes drawer item must also select the
        // recipes bottom tab and close the drawer.
        drawer.getMenu().performIdentifierAction(R.id.nav_recipes, 0);
        idle();
        assertTab(activity, activity.recipeListFragment, R.id.bottom_nav_recipes, activity.getString(R.string.recipes));
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));

        // Back retraces the tabs in reverse: recipes to menu, then menu to lists.
        activity.onBackPressed();
        idle();
        assertTab(activity, activity.menuFragment, R.id.bottom_nav_menu, activity.getString(R.string.menu));
        activity.onBackPressed();
        idle();
        assertTab(activity, activity.shoppingListFragment, R.id.bottom_nav_lists, "");
    }

    /** The device turns, or a new process restores the screen: the tab stays, alone, and Back goes to the one before. */
    @Test
    public void recreatedScreenKeepsItsTabAndBackStack() throws Exception {
        ActivityController<MainActivity> controller = launch();
        ((BottomNavigationView) controller.get().findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.bottom_nav_menu);
        idle();
        Bundle saved = new Bundle();
        // The bundle is kept for the second restore at the end, which simulates a new process.
        controller.saveInstanceState(saved);
        controller.recreate();
        MainActivity activity = controller.get();
        idle();
        // Exactly one fragment in the container, so recreation did not add a fresh tab fragment on
        // top of the restored one.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.main_fragment_container).count());
        assertTab(activity, activity.menuFragment, R.id.bottom_nav_menu, activity.getString(R.string.menu));
        activity.onBackPressed();
        idle();
        assertTab(activity, activity.shoppingListFragment, R.id.bottom_nav_lists, "");

        // A new activity built from the saved bundle, as after the process was killed, must come
        // back on the menu tab.
        MainActivity restored = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        idle();
        assertTab(restored, restored.menuFragment, R.id.bottom_nav_menu, restored.getString(R.string.menu));
    }

    @Test
    public void backClosesAnOpenDrawerFirst() throws Exception {
        MainActivity activity = start();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.bottom_nav_menu);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // false opens the drawer without animation, so it is fully open after one idle.
        drawer.openDrawer(Gravity.START, false);
        idle();
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // Back with the drawer open closes the drawer and leaves the tab unchanged.
        activity.onBackPressed();
        // The drawer slides shut as frames are drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 1440, Bitmap.Config.ARGB_8888));
        // At most 60 rounds of 20 ms, so 1.2 s of looper time; the loop stops as soon as the
        // drawer reports closed.
        for (int i = 0; i < 60 && drawer.isDrawerOpen(Gravity.START); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.getWindow().getDecorView().draw(canvas);
        }
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertTab(activity, activity.menuFragment, R.id.bottom_nav_menu, activity.getString(R.string.menu));
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        MainActivity activity = start();
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        // items and screens are parallel arrays: items[i] must start screens[i].
        int[] items = {R.id.nav_categories, R.id.nav_premium, R.id.nav_settings, R.id.nav_signin};
        Class<?>[] screens = {CategoriesActivity.class, ManageSubscriptions.class, Settings.class, SignInActivity.class};
        for (int i = 0; i < items.length; i++) {
            drawer.getMenu().performIdentifierAction(items[i], 0);
            // getNextStartedActivity removes the intent it returns, so each round reads only the
            // activity just started.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }

        // Creating an account also signs it in; after idling, the sign-in drawer item opens
        // account settings instead of the sign-in screen.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "secret12");
        idle();
        drawer.getMenu().performIdentifierAction(R.id.nav_signin, 0);
        assertEquals(AccountSettings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        drawer.getMenu().performIdentifierAction(R.id.faq, 0);
        Intent faq = shadowOf(activity).getNextStartedActivity();
        // The FAQ item opens the URL held in the faq_url string resource with a view intent.
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        assertEquals(activity.getString(R.string.faq_url), faq.getDataString());

        drawer.getMenu().performIdentifierAction(R.id.send_feedback, 0);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        // Feedback is sent through a mailto sendto intent whose data must match this exact string.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@example.com?subject=Feedback%20v2.38", mail.getDataString());
    }
}
