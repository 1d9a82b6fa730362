/*
 * Applies Firestore store query snapshots to the owner's Database. A removed store is dropped from
 * the stores map and from the category listeners; any other change is loaded through
 * onStoreLoaded. The local store cache is saved after every load, and after a removal that found
 * the store. Once the section is loaded, every change, removals included, is reported to the store
 * listeners, and STORES is marked loaded at the end of each accepted snapshot.
 */
package app.grocery.core;

import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;
import com.syterel.groceryproapp.models.Database;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class StoreSnapshotListener implements EventListener {
    public final FirebaseServer owner;

    public StoreSnapshotListener(FirebaseServer owner) {
        this.owner = owner;
    }

    @Override
    public final void onEvent(Object value, FirebaseFirestoreException error) {
        QuerySnapshot snapshot = (QuerySnapshot) value;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        if(error != null || snapshot == null) {
            return;
        }

        boolean hasPendingWrites = snapshot.getMetadata().hasPendingWrites();
        Database database = owner.db;
        if (database == null) {
            Intrinsics.throwUninitializedPropertyAccessException("db");
            throw null;
        } else if(database.isLoaded(Section.STORES) && hasPendingWrites){
            return;
        }

        Database db = owner.db;
        if (db == null) {
            Intrinsics.throwUninitializedPropertyAccessException("db");
            throw null;
        }
        Iterator<FirebaseServer.DocumentChange> it = owner.getDocumentChanges(snapshot).iterator();
        while (it.hasNext()) {
            FirebaseServer.DocumentChange change = it.next();
            GroceryStore.Id storeId = new GroceryStore.Id(change.id);
            // Type 3 is a removed store.
            if(change.type == 3) {
                GroceryStore removedStore = db.stores.remove(storeId);
                if (removedStore != null) {
                    // The store object is also unregistered from the category listeners, so it
                    // stops receiving category updates.
                    db.categories.listeners.remove(removedStore);
                    db.localCache.saveStores(db.stores);
                }
            } else {
                db.onStoreLoaded(storeId, change.data);
                db.localCache.saveStores(db.stores);
            }

            // During the first snapshot the section is not yet marked loaded, so no listener is
            // called. Listeners learn of the initial stores through the loaded callback instead.
            if(db.loaded.contains(Section.STORES)) {
                for(Database.StoreChangeListener listener: db.storeIdListeners) {
                    listener.onStoreChanged(new GroceryStore.Id(change.id));
                }
            }
        }

        db.markLoaded(Section.STORES);
    }
}
