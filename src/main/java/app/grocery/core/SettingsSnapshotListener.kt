/*
 * Forwards the settings document's data to owner.db.onSettingsLoaded, dropping errors, null
 * snapshots, documents without data, and cached snapshots once Section.DOC counts as loaded.
 */
package app.grocery.core

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException

class SettingsSnapshotListener(val owner: FirebaseServer) : EventListener<DocumentSnapshot> {
    override fun onEvent(snapshot: DocumentSnapshot?,
                         error: FirebaseFirestoreException?) {
        if (error != null || snapshot == null)
            return

        val isFromCache = snapshot.metadata.isFromCache

        // cached data is ignored once the document has been loaded
        if (isFromCache
            && owner.db.isLoaded(Section.DOC)) {
            return
        }

        // Firestore returns null data when the document does not exist.
        val data = snapshot.data ?: return


        owner.db.onSettingsLoaded(data)
    }
}
