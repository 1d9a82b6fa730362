/*
 * Drives the bottom navigation under Robolectric with native graphics on a fixed 360 by 720 dp
 * xhdpi screen, so every screenshot has the same size. Three parallel arrays pair each menu item
 * id with a name and with the MainActivity fragment field that should then fill the container. For
 * each index the test selects the item, drains the main looper, checks that fragment and hands the
 * window to save.
 */
package com.syterel.groceryproapp;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start: launches MainActivity as the app's manifest declares it, opens each tab, checks its fragment is shown and saves a screenshot of it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            BottomNavigationView nav = activity.findViewById(R.id.bottom_nav);
            // tabs, names and shown are read at the same index, so they must keep the same length
            // and order.
            int[] tabs = {R.id.bottom_nav_lists, R.id.bottom_nav_menu, R.id.bottom_nav_recipes};
            String[] names = {"lists", "menu", "recipes"};
            Fragment[] shown = {activity.shoppingListFragment, activity.menuFragment, activity.recipeListFragment};
            for (int i = 0; i < tabs.length; i++) {
                nav.setSelectedItemId(tabs[i]);
                // Runs what the selection posted to the main looper, such as a fragment commit,
                // before the container is checked.
                shadowOf(Looper.getMainLooper()).idle();
                // assertSame compares identity, not equality, and names[i] becomes the failure
                // message.
                assertSame(names[i], shown[i], activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container));
                save(activity.getWindow().getDecorView(), names[i]);
            }
        }
    }

    private static void save(View root, String name) throws Exception {
        // Takes its size from the laid-out decor view; a zero width or height makes createBitmap
        // throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // Writes to the directory in the start.screenshots system property, or else to target
        // relative to the working directory. That directory must already exist, or
        // FileOutputStream throws; for example, "menu" gives start-menu.png.
        File file = new File(System.getProperty("start.screenshots", "target"), "start-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
