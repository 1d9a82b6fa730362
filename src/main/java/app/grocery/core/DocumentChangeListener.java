/*
 * Applies Firestore query snapshots of grocery list documents to the owner's database. Each
 * document change either removes a list or loads its data, and the lists are saved to the local
 * cache after every change. List listeners hear about changes only once the lists section has
 * loaded. Snapshots with an error, or a null snapshot, are ignored, and the owner's db must be set
 * before any event arrives.
 */
package app.grocery.core;

import com.syterel.groceryproapp.models.Database;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Applies list document snapshots to the database.
 */
public final class DocumentChangeListener implements EventListener {
  public final FirebaseServer owner;

  public DocumentChangeListener(final FirebaseServer owner) {
    this.owner = owner;
  }

  @Override
  public final void onEvent(
      final Object value, final FirebaseFirestoreException error
  ) {
    QuerySnapshot snapshot = (QuerySnapshot)value;

    Intrinsics.checkNotNullParameter(owner, "this$0");
    if (error == null) {
      if (snapshot != null) {
        // From cache means loading from local firestore cache.
        boolean fromCache = snapshot.getMetadata().isFromCache();
        Database db = owner.db;

        if (db == null) {
          Intrinsics.throwUninitializedPropertyAccessException(
              "db"
          );
          throw null;
        }

        Section listKind = Section.LISTS;
        boolean alreadyLoaded = db.isLoaded(listKind);

        // A snapshot from the local cache is applied only until lists are marked loaded; after
        // that, only server snapshots change the database.
        if (!fromCache || !alreadyLoaded) {
          db = owner.db;

          if (db == null) {
            Intrinsics.throwUninitializedPropertyAccessException("db");
            throw null;
          }

          List<FirebaseServer.DocumentChange> docChanges = owner.getDocumentChanges(snapshot);

          Iterator<FirebaseServer.DocumentChange> changeIterator = docChanges.iterator();

          while(changeIterator.hasNext()) {
            FirebaseServer.DocumentChange change = changeIterator.next();
            // The document id serves directly as the list key.
            GroceryList.GroceryListId listId = new GroceryList.GroceryListId(change.id);

            // Type 3: the document was removed.
            if (change.type == 3) {
              GroceryList removedList = db.lists.remove(listId);
              if (removedList != null) {
                // The removed list is also taken out of the category manager's listeners, so it
                // stops getting category callbacks.
                db.categories.listeners.remove(removedList);
                db.localCache.saveLists(db.lists);
              }
            } else {
              db.onListLoaded(listId, change.data);
              db.localCache.saveLists(db.lists);
            }

            // On the first load this check fails, because markLoaded runs only after the loop;
            // those initial changes reach no listener.
            if (db.loaded.contains(listKind)) {
              Iterator<Database.ListChangeListener> listenerIterator = db.listIdListeners.iterator();

              while (listenerIterator.hasNext()) {
                listenerIterator.next().onListChanged(
                    new GroceryList.GroceryListId(change.id)
                );
              }
            }
          }

          // Marking loaded after the loop makes later cached snapshots skipped and later changes
          // reported.
          db.markLoaded(listKind);
        }
      }
    }
  }
}
