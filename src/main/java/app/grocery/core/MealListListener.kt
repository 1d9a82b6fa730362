package app.grocery.core

import com.syterel.groceryproapp.models.Meal
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.QuerySnapshot

class MealListListener(private val viewModel: FirebaseServerInterface) : EventListener<QuerySnapshot> {
    override fun onEvent(documentSnapshot: QuerySnapshot?, e: FirebaseFirestoreException?) {
        val mealListChange = documentSnapshot
        var viewModel = viewModel

        // Errors and null snapshots are ignored; a snapshot counts as a full read only when it did
        // not come from the local cache.
        val isFromFullRead = if (e == null && mealListChange != null) {
            !mealListChange.metadata.isFromCache
        } else
            return
        val db = viewModel.db
        val loadState = db.isLoaded(ListKind.MENU)
        // Cached snapshots are used only until the menu is first marked loaded; after that only
        // server data is applied.
        if (isFromFullRead || !loadState) {
            val db = viewModel.db
            val changes = viewModel.getDocumentChanges(mealListChange)
            for (docSnap in changes) {
                val change = docSnap.data
                // The "meal_list" document replaces the saved list and caches meals locally; reset
                // listeners fire only when the menu was already loaded, that is on a later update.
                if (docSnap.id.equals("meal_list")) {
                    val savedPantry = change["meal_list"] as List<String>
                    db.onMealsLoaded(savedPantry)
                    db.localCache.saveMeals(db.meals)

                    if (db.loaded.contains(ListKind.MENU)) {
                        db.resetListeners.forEach { it.onReset() }
                    }
                } else if (docSnap.type != 3) {
                    // all meals were serialized with a single keyname
                    // all of their json representations are in the documents fields.
                    if (docSnap.id != "meal_order") {
                        // Every field value of a meal document is a meal's JSON string;
                        // "meal_order" holds no meals and is skipped but still tracked.
                        for (json_string in change.values) {
                            val meal = Meal.fromJSON(json_string as String)
                            db.meals.add(meal)
                        }
                    }
                    viewModel.trackDocument("meals", docSnap.id)
                }
            }
            // Marked loaded after every processed snapshot, so later cached snapshots are skipped.
            db.markLoaded(ListKind.MENU)
        }
    }
}
