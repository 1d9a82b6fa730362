/*
 * Declares what Database needs from a backend. It covers starting and restarting with a Context,
 * tracking sign-in (user, uid, login state and auth listeners), writing and deleting documents by
 * type and id, and uploading and deleting images. It also covers sharing, access and account
 * operations. Where work is remote, results come back through callbacks rather than return values:
 * a Database listener for image uploads and e-mail lookups, and Play services task listeners for
 * removing user data. Only the signatures are fixed here.
 */
package server;

import android.content.Context;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.syterel.groceryproapp.models.Database;

import java.util.List;
import java.util.Map;

import app.grocery.core.AuthListener;
import app.grocery.core.LoginState;

/**
 * The data server behind Database: sign-in state, the user's documents, their writes and images.
 */
public interface ServerInterface
{
    void restart (Context context);

    boolean isUidChanged ();

    void removeListener (AuthListener listener);

    boolean hasUser ();

    void addListener (AuthListener listener);

    void deleteImage (String filename);

    LoginState getLoginState ();

    void startServer (Context context);

    void setDatabase (Database db);

    String getUid ();

    void saveEmail ();

    void writeImage (Context context, String source, String filename, int size,
                     Database.ImageUploadListener imageListener);

    void updateAccess (String keptGuest, Map<String, String> requests);

    void logError (Map<String, ?> error);

    void removeUserData (OnSuccessListener<Void> successListener, OnFailureListener failureListener);

    void createUser (List<String> categories);

    void setUserData (Map<String, ?> data);

    void setHistory (Map<String, ? extends Map<String, ?>> history);

    void findUserByEmail (String email, Database.CompletionListener listener);

    void changeSharing (Map<String, String> newShares);

    void setDocument (String type, String docId, Map<String, ?> data);

    void deleteDocument (String type, String docId);

    void deleteDocumentNow (String type, String docId);

    void flush ();

    void ensureAccess ();
}
