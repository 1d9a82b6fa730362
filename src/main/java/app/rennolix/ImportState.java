/*
 * Holds the mutable state of one recipe import: a weakly held activity, a logger, a transfer
 * listener, the recipes already stored, the recipes accepted from the file, and a flag for a
 * failed save. ImportJsonCoroutine fills existingRecipes, calls isDuplicate for each parsed
 * recipe, adds each accepted recipe to importedRecipes, and then saves them in list order. The
 * nested holder pairs a weakly held activity with a listener, and ImportLogger is a single-method
 * message callback.
 */
package app.rennolix;

import com.syterel.groceryproapp.models.Recipe;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.Intrinsics;

import app.rennolix.TransferTask.TransferListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class ImportState
{

    /** WeakReference to prevent memory leak */
    public final WeakReference<AppCompatActivity> activityRef;

    /**
     * Refilled from the database by the importer before any line is parsed.
     */
    public final List<Recipe> existingRecipes;

    /**
     * Accepted recipes in file order; this order is also the order in which they are saved.
     */
    public final List<Recipe> importedRecipes;

    public final ImportLogger logger;

    public final TransferListener listener;

    /**
     * Starts false and is set true by the importer when a save returns false.
     */
    public boolean saveFailed;

    public ImportState(AppCompatActivity activity, ImportLogger logger, TransferListener listener)
    {


        super();

        this.listener = listener;
        activityRef = new WeakReference<AppCompatActivity>(activity);
        this.logger = logger;

        existingRecipes = new ArrayList<Recipe>();

        importedRecipes = new ArrayList<Recipe>();
    }

    /**
     * Compares with equals through Intrinsics.areEqual, which tolerates null; for example, with
     * existing empty and imported [A], a recipe equal to A returns true.
     */
    public final boolean isDuplicate(Recipe recipe) {
        boolean found;
        // For a List the instanceof test always passes; the isEmpty check only skips creating an
        // iterator.
        if (existingRecipes instanceof Collection && ((Collection)existingRecipes).isEmpty()) {
            found = false;
        } else {
            Iterator<Recipe> existingIterator = existingRecipes.iterator();

            while(true) {
                if (!existingIterator.hasNext()) {
                    found = false;
                    break;
                }

                Recipe other = existingIterator.next();
                if (Intrinsics.areEqual(recipe, other)) {
                    found = true;
                    break;
                }
            }
        }

        if (!found) {
            if (importedRecipes instanceof Collection && ((Collection)importedRecipes).isEmpty()) {
                found = false;
            } else {
                Iterator<Recipe> importedIterator = importedRecipes.iterator();

                while(true) {
                    if (!importedIterator.hasNext()) {
                        found = false;
                        break;
                    }

                    Recipe other = importedIterator.next();
                    if (Intrinsics.areEqual(recipe, other)) {
                        found = true;
                        break;
                    }
                }
            }

            if (!found) {
                return false;
            }
        }

        return true;
    }

    /**
     * Pairs a weakly held activity with a listener without holding the import lists.
     */
    public static final class ImportListenerHolder {

        public final WeakReference<AppCompatActivity> activityRef;

        public final TransferListener listener;

        public ImportListenerHolder(AppCompatActivity activity, TransferListener listener) {
            super();

            activityRef = new WeakReference<>(activity);
            this.listener = listener;
        }

    }

    /**
     * Single callback for passing text messages out of an import.
     */
    public interface ImportLogger {
        public void onMessage(String message);
    }
}
