/*
 * Applies Firestore meal snapshots to the shared database: the "meal_list" document sets the meal
 * list and saves it to the local cache, and other documents add meals parsed from JSON and are
 * tracked. Failed or null snapshots are ignored.
 */
package app.grocery.core

import com.syterel.groceryproapp.models.Meal
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.QuerySnapshot

class MealListListener(private val server: FirebaseServer) : EventListener<QuerySnapshot> {
    override fun onEvent(snapshot: QuerySnapshot?, e: FirebaseFirestoreException?) {
        val isFromFullRead = if (e == null && snapshot != null) {
            !snapshot.metadata.isFromCache
        } else
            return
        val db = server.db
        val menuLoaded = db.isLoaded(Section.MENU)
        // Cached snapshots are applied only until the menu is first marked loaded; after that only
        // server reads are processed.
        if (isFromFullRead || !menuLoaded) {
            val changes = server.getDocumentChanges(snapshot)
            for (change in changes) {
                val fields = change.data
                if (change.id.equals("meal_list")) {
                    val mealList = fields["meal_list"] as List<String>
                    db.onMealsLoaded(mealList)
                    db.localCache.saveMeals(db.meals)

                    // The menu is marked loaded only at the end of this method, so the first
                    // applied snapshot never fires reset listeners.
                    if (db.loaded.contains(Section.MENU)) {
                        db.resetListeners.forEach { it.onReset() }
                    }
                } else if (change.type != 3) {
                    // all meals were serialized with a single keyname
                    // all of their json representations are in the documents fields.
                    if (change.id != "meal_order") {
                        // Each field value is read as one meal's JSON string.
                        for (json in fields.values) {
                            val meal = Meal.fromJSON(json as String)
                            db.meals.add(meal)
                        }
                    }
                    // "meal_order" is still tracked even though its fields are not parsed.
                    server.trackDocument("meals", change.id)
                }
            }
            db.markLoaded(Section.MENU)
        }
    }
}
