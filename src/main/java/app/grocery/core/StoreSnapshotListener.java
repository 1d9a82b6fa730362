package app.grocery.core;

import com.syterel.groceryproapp.models.Database;

import java.util.Iterator;

/**
 * Applies store document changes to the database and local cache, then marks stores loaded.
 */
public final class StoreSnapshotListener implements x8.h_2 {
    public final FirebaseServerInterface owner;

    public StoreSnapshotListener(FirebaseServerInterface owner) {
        this.owner = owner;
    }

    @Override
    public final void a(Object doc, com.google.firebase.firestore.b_2 error) {
        FirebaseServerInterface owner = this.owner;
        x8.s_2 documentSnapshot = (x8.s_2) doc;
        ya.c_2.d(owner, "this$0");
        if(error != null || documentSnapshot == null) {
            return;
        }

        // After the first load, snapshots of our own pending local writes are ignored because the
        // store is already up to date.
        boolean hasPendingWrites = documentSnapshot.y.a;
        Database database = owner.database;
        if (database == null) {
            ya.c_2.h("db");
            throw null;
        } else if(database.isLoaded(Section.STORES) && hasPendingWrites){
            return;
        }

        Database db = owner.database;
        if (db == null) {
            ya.c_2.h("db");
            throw null;
        }
        Iterator<FirebaseServerInterface.DocumentChange> it = owner.getDocumentChanges(documentSnapshot).iterator();
        while (it.hasNext()) {
            FirebaseServerInterface.DocumentChange next = it.next();
            GroceryList.ListId listId = new GroceryList.ListId(next.id);
            // Type 3 is a removed store.
            if(next.type == 3) {
                GroceryList groceryList = db.stores.remove(listId);
                if (groceryList != null) {
                    db.categories.listeners.remove(groceryList);
                    db.localCache.saveStores(db.stores);
                }
            } else {
                db.onStoreLoaded(listId, next.data);
                db.localCache.saveStores(db.stores);
            }

            // Listeners are only told about changes after the first load has finished; the initial
            // snapshot is applied silently.
            if(db.loaded.contains(Section.STORES)) {
                for(Database.StoreChangeListener storeIdListener: db.storeIdListeners) {
                    storeIdListener.onStoreChanged(new GroceryList.ListId(next.id));
                }
            }
        }

        // Called on every accepted snapshot, including the first one.
        db.markLoaded(Section.STORES);
    }
}
