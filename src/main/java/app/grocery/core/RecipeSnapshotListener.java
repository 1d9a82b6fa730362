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

/**
 * Applies recipe bin documents. It removes recipes in that bin that the document no longer lists.
 */
public final class RecipeSnapshotListener implements EventListener {
    public final FirebaseServerInterface owner;

    public RecipeSnapshotListener(FirebaseServerInterface owner) {
        this.owner = owner;
    }

    @Override
    public final void onEvent(Object val, FirebaseFirestoreException error) {
        FirebaseServerInterface owner = this.owner;
        QuerySnapshot documentSnapshot = (QuerySnapshot) val;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        if (error != null || documentSnapshot == null) {
            return;
        }

        boolean hasPendingWrites = documentSnapshot.getMetadata().hasPendingWrites();
        Database database = owner.db;
        if (database == null) {
            Intrinsics.throwUninitializedPropertyAccessException("db");
            throw null;
        } else if(database.isLoaded(ListKind.RECIPE) && hasPendingWrites){
            return;
        }

        Database db = owner.db;
        if (db == null) {
            Intrinsics.throwUninitializedPropertyAccessException("db");
            throw null;
        }

        Iterator<FirebaseServerInterface.DocumentChange> it = owner.getDocumentChanges(documentSnapshot).iterator();
        while (it.hasNext()) {
            FirebaseServerInterface.DocumentChange next = it.next();

            // Bins at or beyond the recipe bin limit are ignored entirely.
            if(db.parseSuffix("R", next.id) < db.recipeBinLimit()) {
                Map<String, Object> data = next.data;
                db.onRecipesLoaded(data.values());
                Set<String> keySet = data.keySet();
                int parseIndex = db.parseSuffix("R", next.id);
                // Check for deletions.
                HashSet<Recipe.RecipeId> hashSet = new HashSet<>();
                Iterator<Map.Entry<Recipe.RecipeId, Recipe>> it2 = db.recipes.entrySet().iterator();
                while (it2.hasNext()) {
                    Map.Entry<Recipe.RecipeId, Recipe> entry = it2.next();
                    Recipe.RecipeId key = entry.getKey();

                    if (entry.getValue().getBin() == parseIndex && !keySet.contains(key.value)) {
                        hashSet.add(key);
                    }
                }
                Iterator<Recipe.RecipeId> it3 = hashSet.iterator();
                while (it3.hasNext()) {
                    Recipe.RecipeId key2 = it3.next();
                    Recipe recipe = db.recipes.remove(key2);
                    // An id that is already gone is skipped so the bin count is not decremented
                    // twice.
                    if (recipe == null) {
                        continue;
                    }
                    db.decrementBin(parseIndex);
                    if (db.loaded.contains(ListKind.RECIPE)) {
                        for (Database.RecipeUpdateListener recipeUpdateListener : db.recipeListeners) {
                            // Listeners only hear of removals after the first recipe load has
                            // finished.
                            recipeUpdateListener.onRecipeUpdated(recipe, 2); // REMOVE.
                        }
                    }
                }
                db.localCache.saveRecipes(db.recipes);
            }
        }

        db.markLoaded(ListKind.RECIPE);
    }
}
