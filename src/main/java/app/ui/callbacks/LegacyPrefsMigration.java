/*
 * Empties the given preferences and, on API 24 or later, deletes a named preferences file through
 * the application context.
 */
package app.ui.callbacks;

import android.content.SharedPreferences;
import android.os.Build;

import com.syterel.groceryproapp.GroceryProApplication;

/**
 * Body of the one-time legacy preferences migration, run off the main thread by GroceryProApplication.
 */
public final class LegacyPrefsMigration implements Runnable {
    public final GroceryProApplication application;
    public final SharedPreferences prefs;

    public LegacyPrefsMigration(final SharedPreferences prefs, final GroceryProApplication application) {
        this.prefs = prefs;
        this.application = application;
    }

    @Override
    public final void run() {
        // The clear is skipped when the map is already empty, avoiding a needless write.
        if (!this.prefs.getAll().isEmpty()) {
            this.prefs.edit().clear().apply();
        }
        // deleteSharedPreferences exists only from API 24, so older devices keep that file.
        if (Build.VERSION.SDK_INT >= 24) {
            this.application.getApplicationContext().deleteSharedPreferences("com.syterel.grocerypro.APP_PREFS");
        }
    }
}
