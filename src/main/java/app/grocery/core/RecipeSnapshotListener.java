/*
 * Applies Firestore recipe query snapshots to the owner's Database. Each document change is a
 * recipe bin whose number is parsed from its id, and bins at or above recipeBinLimit are skipped.
 * For each accepted bin, all of its recipes go to onRecipesLoaded. Local recipes of that bin whose
 * ids are absent from the document are then removed, with the bin count decremented and listeners
 * told once the section is loaded. The RECIPE section is marked loaded after every snapshot that
 * has no error and is not dropped for pending writes.
 */
package app.grocery.core;

import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;
import com.syterel.groceryproapp.models.Database;
import com.syterel.groceryproapp.models.Recipe;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class RecipeSnapshotListener implements EventListener {
    public final FirebaseServer owner;

    public RecipeSnapshotListener(FirebaseServer owner) {
        this.owner = owner;
    }

    @Override
    public final void onEvent(Object value, FirebaseFirestoreException error) {
        QuerySnapshot snapshot = (QuerySnapshot) value;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        if (error != null || snapshot == null) {
            return;
        }

        boolean hasPendingWrites = snapshot.getMetadata().hasPendingWrites();
        Database database = owner.db;
        if (database == null) {
            Intrinsics.throwUninitializedPropertyAccessException("db");
            throw null;
        } else if(database.isLoaded(Section.RECIPE) && hasPendingWrites){
            return;
        }

        Database db = owner.db;
        if (db == null) {
            Intrinsics.throwUninitializedPropertyAccessException("db");
            throw null;
        }

        Iterator<FirebaseServer.DocumentChange> changeIterator = owner.getDocumentChanges(snapshot).iterator();
        while (changeIterator.hasNext()) {
            FirebaseServer.DocumentChange change = changeIterator.next();

            // For example, if the parsed bin is 3 and recipeBinLimit() returns 5, the change is
            // applied; a bin of 5 or more is ignored entirely.
            if(db.parseSuffix("R", change.id) < db.recipeBinLimit()) {
                Map<String, Object> data = change.data;
                db.onRecipesLoaded(data.values());
                Set<String> keySet = data.keySet();
                int bin = db.parseSuffix("R", change.id);
                // Check for deletions.
                HashSet<Recipe.RecipeId> removedIds = new HashSet<>();
                // Removals are gathered into a set first and applied afterwards, so db.recipes is
                // not modified while its entry set is being iterated.
                Iterator<Map.Entry<Recipe.RecipeId, Recipe>> recipeIterator = db.recipes.entrySet().iterator();
                while (recipeIterator.hasNext()) {
                    Map.Entry<Recipe.RecipeId, Recipe> entry = recipeIterator.next();
                    Recipe.RecipeId key = entry.getKey();

                    // A recipe counts as deleted only if it belongs to this same bin and its id is
                    // missing from the document's keys. Recipes in other bins are left alone.
                    if (entry.getValue().getBin() == bin && !keySet.contains(key.value)) {
                        removedIds.add(key);
                    }
                }
                Iterator<Recipe.RecipeId> removedIterator = removedIds.iterator();
                while (removedIterator.hasNext()) {
                    Recipe.RecipeId removedId = removedIterator.next();
                    Recipe recipe = db.recipes.remove(removedId);
                    if (recipe == null) {
                        continue;
                    }
                    db.decrementBin(bin);
                    if (db.loaded.contains(Section.RECIPE)) {
                        for (Database.RecipeUpdateListener listener : db.recipeListeners) {
                            listener.onRecipeUpdated(recipe, 2); // REMOVE.
                        }
                    }
                }
                // The cache is rewritten once per accepted bin, even when nothing was removed.
                db.localCache.saveRecipes(db.recipes);
            }
        }

        db.markLoaded(Section.RECIPE);
    }
}
