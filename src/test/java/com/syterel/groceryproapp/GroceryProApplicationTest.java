/*
 * Checks that starting the application empties the shared preferences file under the older name by
 * writing an entry there and calling onCreate directly.
 */
package com.syterel.groceryproapp;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GroceryProApplicationTest {
    @Test
    public void startClearsLegacyPreferences() throws Exception {
        GroceryProApplication app = (GroceryProApplication) RuntimeEnvironment.getApplication();
        SharedPreferences legacy = app.getSharedPreferences("com.syterel.grocerypro.APP_PREFS", Context.MODE_PRIVATE);
        legacy.edit().putString("old", "value").commit();
        app.onCreate();
        // The clearing may finish later, so this polls up to 100 times, idling the main looper and
        // sleeping 20 ms each round, for about two seconds at most.
        for (int i = 0; i < 100 && !legacy.getAll().isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(legacy.getAll().isEmpty());
    }
}
