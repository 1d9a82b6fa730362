/*
 * Turns the result of a query for user documents by e-mail into a shared user. The ids of the
 * returned documents are collected. If there is exactly one, it is recorded with the e-mail in the
 * owner's database and the callback's onSuccess runs; otherwise onFailure runs. A failed task or a
 * null result counts as zero matches.
 */
package app.grocery.core;

import com.syterel.groceryproapp.models.Database;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

/**
 * Handles the result of looking up a user id by e-mail.
 */
public final class EmailLookupListener implements OnCompleteListener {
  public final FirebaseServer owner;
  public final String email;
  public final Database.CompletionListener callback;

  public EmailLookupListener(
      final FirebaseServer owner,
      final String email,
      final Database.CompletionListener callback
  ) {
    this.owner = owner;
    this.email = email;
    this.callback = callback;
  }

  @Override
  public final void onComplete(final Task task) {
    Intrinsics.checkNotNullParameter(owner, "this$0");
    Intrinsics.checkNotNullParameter(email, "$email");
    Intrinsics.checkNotNullParameter(callback, "$callback");
    Intrinsics.checkNotNullParameter(task, "task");

    // Document ids are taken as user ids.
    final ArrayList<String> matches = new ArrayList<>();

    if (task.isSuccessful()) {
      QuerySnapshot querySnapshot = (QuerySnapshot) task.getResult();

      if (querySnapshot != null) {
        Iterator<QueryDocumentSnapshot> documents = querySnapshot.iterator();

        while (documents.hasNext()) {
          String docId = documents.next().getId();
          Intrinsics.checkNotNullExpressionValue(docId, "document.id");
          matches.add(docId);
        }
      }
    }

    // Only a unique match counts; zero or several matching documents both go to onFailure, which
    // the view model reports as no user found.
    if (matches.size() == 1) {
      // If the owner's db is not set, an exception is thrown here, and neither callback method
      // runs.
      Database db = owner.db;
      if (db == null) {
        Intrinsics.throwUninitializedPropertyAccessException("db");
        throw null;
      }
      String uid = matches.get(0);
      // The shared user is recorded before onSuccess, so the database already has it when the
      // callback runs.
      db.addSharedUser(email, uid);
      callback.onSuccess();
    } else {
      callback.onFailure();
    }
  }
}
