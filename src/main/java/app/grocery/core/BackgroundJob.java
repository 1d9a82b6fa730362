/*
 * Runnable that carries three untyped arguments plus an integer kind and, when run, casts the
 * arguments to the types its kind expects and makes one call: either a one-time Firestore read of
 * users/{uid} handed to a completion listener, or moving a list item into a grocery list's cart.
 * Callers must supply arguments in the order and types their kind uses, or run throws
 * ClassCastException. Any other kind does nothing.
 */
package app.grocery.core;

import com.google.android.gms.tasks.OnCompleteListener;
import com.syterel.groceryproapp.models.ListItem;
import com.google.firebase.firestore.FirebaseFirestore;

public final class BackgroundJob implements Runnable {

    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public BackgroundJob(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        // Dispatches on kind: 0 fetches a user document, 1 moves an item to the cart.
        switch (kind) {
            case 0: {
            FirebaseServer firebaseServerInterface = (FirebaseServer) this.first;
            String uid = (String) this.second;
            OnCompleteListener onDocLoaded = (OnCompleteListener) this.third;

            FirebaseFirestore firebaseFirestore = firebaseServerInterface.firestoreDB;
            // Fetch users/{uid}
            // Runs a one-time read, and onDocLoaded receives the task whether it succeeds or
            // fails.
            firebaseFirestore.collection("users").document(uid).get().addOnCompleteListener(onDocLoaded);
            return;
        }
            case 1: {
            GroceryList groceryList = (GroceryList) this.first;
            Category.CategoryId categoryId = (Category.CategoryId) this.second;
            ListItem listItem = (ListItem) this.third;

            groceryList.moveToCart(categoryId, listItem);
            return;


        }
        default:
            break;
        }

    }
}
