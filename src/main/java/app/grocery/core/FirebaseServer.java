/*
 * Connects the app's local Database to Firebase: startServer sets up the Firestore and Storage
 * handles and an auth-state listener, and loadUser attaches listeners to the collections under
 * users/<uid> for the user whose data is shown. The uid field holds that loaded data owner and
 * stays "" while nothing is loaded; in that state hasUser returns false and runBatchWrite drops
 * writes. setUserData, setHistory, setDocument and deleteDocument queue into one shared WriteBatch
 * that is sent only when flush commits it, while saveEmail, changeSharing, deleteDocumentNow and
 * the access updates write at once. Listener registrations are collected so stopListening can
 * detach them together before another user's data loads.
 */
package app.grocery.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.syterel.groceryproapp.models.Database;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.WriteBatch;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import clock.AppClock;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import server.ServerInterface;

public final class FirebaseServer implements ServerInterface
{
    /**
     * A set, so adding the same listener twice keeps a single entry.
     */
    public final Set<AuthListener> listeners = new HashSet<>();
    public FirebaseFirestore firestoreDB;
    public FirebaseAuth.AuthStateListener authListener;
    public Database db;
    /**
     * Set to true once the signed-in user's email has been written, so saveEmail writes it at most
     * once until the flag is reset.
     */
    public boolean emailSynced;
    /**
     * Owner of the loaded data, which is not always the signed-in user; "" means nothing is
     * loaded, and the field also forms part of every document and image path.
     */
    public String uid = "";
    /**
     * True when the loaded data belongs to someone other than the signed-in user; changeSharing
     * does nothing in that case.
     */
    public boolean uidChanged;
    /**
     * Created lazily by runBatchWrite and reset to null by flush, so every queued write between
     * two flushes lands in the same batch.
     */
    public WriteBatch batch;
    /**
     * Every live snapshot listener of the loaded user, removed together by stopListening.
     */
    public final List<ListenerRegistration> registrations = new ArrayList<>();
    public FirebaseUser user;
    /**
     * Set to true when updateAccess or ensureAccess start their server updates.
     */
    public boolean loading;
    public StorageReference storageRef;
    public ListenerRegistration accessRegistration;
    public ListenerRegistration sharingRegistration;
    /**
     * Maps a collection type to the set of document ids recorded for it.
     */
    public final Map<String, Set<String>> trackedDocuments = new HashMap<>();

    public final void loadUser (final String dataUid)
    {
        // Loading the same owner again is a no-op, so existing listeners are not torn down and
        // attached twice.
        if (Objects.equals(dataUid, uid))
        {
            return;
        }
        final FirebaseUser u = user;
        final String currentUid = u == null ? null : u.getUid();
        final String signedInUid = currentUid == null ? "" : currentUid;
        // Nothing loads without a signed-in user, because every path below needs one.
        if (signedInUid.isEmpty())
        {
            return;
        }

        // the data being loaded belongs to another user than the signed in one
        uidChanged = !Objects.equals(dataUid, signedInUid);
        // stopListening sets uid to "", so the assignment after it has to come afterwards.
        stopListening();
        // start loading
        uid = dataUid;

        final DocumentReference userDoc = firestoreDB.collection("users").document(uid);
        registrations.add(userDoc.addSnapshotListener(new SettingsSnapshotListener(this)));

        final CollectionReference listsRef = userDoc.collection("lists");
        // Lists and stores are each capped at 20 documents.
        registrations.add(listsRef.limit(20).addSnapshotListener(new DocumentChangeListener(this)));

        final CollectionReference storesRef = userDoc.collection("stores");
        registrations.add(storesRef.limit(20).addSnapshotListener(new StoreSnapshotListener(this)));

        // History is fetched once with get, not listened to, and is capped at 10 documents, so it
        // is not added to registrations.
        userDoc
                .collection("history")
                .limit(10)
                .get().addOnCompleteListener(new TaskListener(this, 1));

        final CollectionReference recipesRef = userDoc.collection("recipes");
        // Recipes and meals are each capped at 67 documents.
        registrations.add(recipesRef.limit(67).addSnapshotListener(new RecipeSnapshotListener(this)));

        registrations.add(userDoc.collection("meals").limit(67).addSnapshotListener(
                new MealListListener(this)));
    }

    @Override
    public void restart (final Context context)
    {
        final FirebaseAuth auth = FirebaseAuth.getInstance();
        final FirebaseAuth.AuthStateListener listener = authListener;
        // The old listener is removed first so startServer does not leave two listeners registered
        // on the same auth instance.
        if (listener != null)
        {
            auth.removeAuthStateListener(listener);
        }
        authListener = null;
        startServer(context);
    }

    @Override
    public boolean isUidChanged ()
    {
        return uidChanged;
    }

    @Override
    public void removeListener (final AuthListener listener)
    {
        listeners.remove(listener);
    }

    @Override
    public boolean hasUser ()
    {
        // Checks the loaded data owner, not the signed-in user, so this is false between sign-in
        // and loadUser and during changeUser.
        return uid.length() > 0;
    }

    @Override
    public void addListener (final AuthListener listener)
    {
        listeners.add(listener);
    }

    @Override
    public void deleteImage (final String filename)
    {
        // The path uses the loaded owner's uid, so when the loaded data belongs to someone else
        // this targets that user's image folder.
        final String filePath = "images/" + uid + "/" + filename;

        final StorageReference store = storageRef.child(filePath);
        // The returned task is not observed, so a failed delete goes unnoticed here.
        store.delete();
    }

    @Override
    public LoginState getLoginState ()
    {
        final FirebaseUser u = user;
        if (u == null)
        {
            return LoginState.LOGGED_OUT;
        }
        if (u.isAnonymous())
        {
            return LoginState.LOGGED_IN_ANON;
        }
        // Any non-null user that is not anonymous counts as fully logged in.
        return LoginState.LOGGED_IN;
    }

    @Override
    public void startServer (final Context context)
    {
        System.out.println("TEST: starting server loading");

        final FirebaseAuth auth = FirebaseAuth.getInstance();

        // default Firestore instance
        final FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        // Stored before the settings call below, which must still run before any other use of this
        // instance.
        firestoreDB = firestore;

        // root reference of the default storage bucket
        storageRef = FirebaseStorage.getInstance().getReference();

        // persistence on, 10 MB cache
        final FirebaseFirestoreSettings.Builder builder = new FirebaseFirestoreSettings.Builder();
        builder.setPersistenceEnabled(true);
        builder.setCacheSizeBytes(10000000L);
        final FirebaseFirestoreSettings settings = builder.build();
        // Firestore throws if the instance has already started with different settings, so this
        // must precede any read or write; here it does, since the only earlier step touches
        // Storage.
        firestore.setFirestoreSettings(settings);

        final AuthStateListener listener = new AuthStateListener(this, context);
        authListener = listener;
        // Registered last, after the Firestore handle and settings are in place, because the
        // listener's callbacks use them.
        auth.addAuthStateListener(listener);
    }

    @Override
    public void setDatabase (final Database db)
    {
        this.db = db;
    }

    @Override
    public String getUid ()
    {
        final FirebaseUser u = user;
        final String currentUid = u == null ? null : u.getUid();
        // Reports the signed-in user's uid or "", which can differ from the uid field when another
        // user's data is loaded.
        return currentUid == null ? "" : currentUid;
    }

    @Override
    public void saveEmail ()
    {
        final FirebaseUser user = this.user;
        if (user == null || emailSynced)
        {
            return;
        }
        final String email = user.getEmail();
        // An anonymous or email-less user has nothing to store, and emailSynced stays false so a
        // later call can still try.
        if (email == null || email.length() <= 0)
        {
            return;
        }
        final DocumentReference uRef = firestoreDB.collection("users").document(user.getUid());
        final Map<String, Object> userData = new HashMap<>();
        userData.put("email", email);
        // update only modifies an existing users document, and the flag is set without waiting for
        // the result.
        uRef.update(userData);
        emailSynced = true;
    }

    @Override
    public void writeImage (final Context context, final String source, final String filename, final int size,
                            final Database.ImageUploadListener imageListener)
    {
        final String filePath = "images/" + uid + "/" + filename;
        // The job runs on the IO dispatcher because it blocks while the image is fetched and
        // encoded.
        BuildersKt.launch(CoroutineScopeKt.MainScope(), Dispatchers.getIO(), CoroutineStart.DEFAULT,
                new WriteImageJob(context, source, size, imageListener, this, filePath));
    }

    @Override
    public void updateAccess (String keptGuest, final Map<String, String> requests)
    {
        final FirebaseUser user = this.user;
        if (user == null)
        {
            return;
        }
        final String userUID = user.getUid();
        final List<String> targets = new ArrayList<>();

        // With an empty keptGuest, every value in requests gets the owner's uid taken out of its access list.
        // Otherwise, the owner's own document and every entry whose key is not keptGuest lose it.
        if (keptGuest.isEmpty())
        {
            for (final String guestUid : requests.values())
            {
                targets.add(guestUid);
            }
        } else
        {
            targets.add(userUID);
            for (final Map.Entry<String, String> guest : requests.entrySet())
            {
                if (Objects.equals(guest.getKey(), keptGuest))
                {
                    continue;
                }
                targets.add(guest.getValue());
            }
        }
        // The counter starts at the number of targets and is shared by every CallbackRunner, so
        // the callbacks can tell when the last update has finished; with no targets it starts at
        // 0.
        final AtomicInteger progress = new AtomicInteger(targets.size());

        loading = true;
        for (final String targetUid : targets)
        {
            final DocumentReference uRef = firestoreDB.collection("users").document(targetUid);
            // arrayRemove takes the owner's uid out of each target's access array without touching
            // its other entries.
            uRef.update("access", FieldValue.arrayRemove(new Object[] {userUID}))
                    .addOnCompleteListener(new CallbackRunner(progress, this, 1));
        }
    }

    @Override
    public void logError (final Map<String, ?> error)
    {
        // new document with a random 20 character id
        firestoreDB.collection("errors").add(error);
    }

    @Override
    public void removeUserData (final OnSuccessListener<Void> successListener, final OnFailureListener failureListener)
    {
        final FirebaseUser u = user;
        if (u == null)
        {
            return;
        }
        final DocumentReference uRef = firestoreDB.collection("users").document(u.getUid());
        // The delete runs straight away rather than through the shared batch, and its outcome goes
        // to the caller's listeners.
        uRef.delete().addOnSuccessListener(successListener).addOnFailureListener(failureListener);
    }

    @Override
    public void createUser (final List<String> categories)
    {
        final FirebaseUser user = this.user;
        if (user == null)
        {
            return;
        }
        final String userId = user.getUid();
        // Loading the new user's listeners before the document is written means their first
        // snapshots may arrive before this write.
        loadUser(userId);
        final DocumentReference uRef = firestoreDB.collection("users").document(userId);
        final Map<String, Object> userData = new HashMap<>();
        final Map<String, String> share = new HashMap<>();
        final String email = user.getEmail();
        // Only a non-anonymous user with a non-empty email gets the email stored, and the flag
        // records whether it was.
        emailSynced = !user.isAnonymous() && email != null && email.length() != 0;
        if (emailSynced)
        {
            userData.put("email", email);
        }
        userData.put("access_email", share);
        userData.put("creation_date", AppClock.clock.currentDate()); //date created
        // The new user is initially the only uid in its own access list.
        userData.put("access", new ArrayList<String>(Collections.singletonList(userId)));
        userData.put("cats", categories);
        userData.put("pantry", new ArrayList<String>());
        userData.put("staples", new ArrayList<String>());
        // With merge, only the fields in userData are overwritten, so other fields of an existing
        // document remain.
        uRef.set(userData, SetOptions.merge()).addOnCompleteListener(LogCompletionListener.INSTANCE);
    }

    @Override
    public void setUserData (final Map<String, ?> data)
    {
        runBatchWrite(batch -> {
            final DocumentReference uRef = firestoreDB.collection("users").document(uid);
            batch.set(uRef, data, SetOptions.merge());
            return Unit.INSTANCE;
        });
    }

    @Override
    public void setHistory (final Map<String, ? extends Map<String, ?>> history)
    {
        runBatchWrite(batch -> {
            for (final String year : history.keySet())
            {
                // Each year key names its own document under history, and a null value for a year
                // is skipped.
                final Map<String, ?> data = history.get(year);
                if (data == null)
                {
                    continue;
                }
                final DocumentReference uRef = firestoreDB.collection("users").document(uid).collection("history").document(year);
                batch.set(uRef, data, SetOptions.merge());
            }
            return Unit.INSTANCE;
        });
    }

    @Override
    public void findUserByEmail (final String email, final Database.CompletionListener listener)
    {
        firestoreDB.collection("users")
                .whereEqualTo(
                        "email", email
                ).get().addOnCompleteListener(new EmailLookupListener(this, email, listener));
    }

    @Override
    public void changeSharing (final Map<String, String> newShares)
    {
        Log.d("FIREBASE", "calling changeSharing with " + newShares);
        // Sharing is left unchanged while another user's data is loaded, so that user's access
        // fields are never overwritten from here.
        if (uidChanged)
        {
            return;
        }

        final FirebaseUser u = user;
        final String currentUid = u == null ? null : u.getUid();
        final String uid = currentUid == null ? "" : currentUid;
        if (uid.isEmpty())
        {
            return;
        }
        Log.d("FIREBASE", "current uid = " + uid);
        final DocumentReference uDoc = firestoreDB.collection("users").document(uid);

        final Map<String, Object> data = new HashMap<>();
        data.put("access_email", newShares);
        final List<String> uids = new ArrayList<>();
        uids.add(uid);
        // The access list is the owner's uid followed by every value of newShares: {k1: u2, k2:
        // u3} gives [owner, u2, u3], and a duplicate value appears twice.
        for (String s : newShares.keySet())
        {
            uids.add(newShares.get(s));
        }
        data.put("access", uids);

        // mergeFields limits the write to these two fields, so the rest of the document is kept.
        uDoc.set(data, SetOptions.mergeFields("access_email", "access"));
    }

    @Override
    public void setDocument (final String type, final String docId, final Map<String, ?> data)
    {
        runBatchWrite(batch -> {
            final DocumentReference uRef = firestoreDB.collection("users").document(uid).collection(type).document(docId);
            batch.set(uRef, data, SetOptions.merge());
            return Unit.INSTANCE;
        });
    }

    @Override
    public void deleteDocument (final String type, String docId)
    {
        runBatchWrite(batch -> {
            final DocumentReference uRef = firestoreDB.collection("users").document(uid).collection(type).document(docId);
            batch.delete(uRef);
            return Unit.INSTANCE;
        });
    }

    // deletes document immediately (care)
    @Override
    public void deleteDocumentNow (final String type, final String docId)
    {
        // Without a loaded owner the path would have an empty document id, so nothing is deleted.
        if (uid.length() > 0)
        {
            try
            {
                final DocumentReference uRef = firestoreDB.collection("users").document(uid).collection(type).document(docId);
                uRef.delete();
            } catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
        }
    }

    public final void runBatchWrite (Function1<? super WriteBatch, Unit> block)
    {
        // With no loaded owner the block never runs, so the write is dropped and not queued for
        // later.
        if (uid.length() <= 0)
        {
            return;
        }
        WriteBatch batch = this.batch;
        if (batch == null)
        {
            final FirebaseFirestore store = firestoreDB;
            batch = store.batch();
            this.batch = batch;
        }
        try
        {
            // The block adds to the shared batch; an IllegalArgumentException it throws is caught
            // so that earlier queued writes remain in the batch.
            block.invoke(batch);
        } catch (IllegalArgumentException e)
        {
            e.printStackTrace();
            System.out.println("TEST: write error '" + (e.getMessage() == null ? "" : e.getMessage()) + '\'');
        }
    }

    @Override
    public void flush ()
    {
        final WriteBatch batch = this.batch;
        if (batch == null)
        {
            return;
        }
        try
        {
            // commit the pending writes
            batch.commit();
        } catch (IllegalArgumentException e)
        {
            e.printStackTrace();
            System.out.println("TEST: flush error '" + (e.getMessage() == null ? "" : e.getMessage()) + '\'');
        }
        // Cleared even when commit threw, so the next runBatchWrite starts a new batch rather than
        // reusing this one.
        this.batch = null;
    }

    @Override
    public void ensureAccess ()
    {
        // Two, one for each update below; both CountingTask instances decrement this shared
        // counter.
        final AtomicInteger progress = new AtomicInteger(2);
        final FirebaseUser user = this.user;
        if (user == null)
        {
            return;
        }
        final String userId = user.getUid();
        loading = true;
        // set my uid as a reader on my own doc
        firestoreDB.collection("users").document(userId).update("access", FieldValue.arrayUnion(userId))
                .addOnCompleteListener(new CountingTask(progress, this, userId, 0));

        // and off the doc whose data is currently loaded
        final String targetId = uid;
        // When the loaded owner is the user, this removes the uid that the update above adds, and
        // the order of completion decides the outcome.
        firestoreDB.collection("users").document(targetId).update("access", FieldValue.arrayRemove(new Object[] {userId}))
                .addOnCompleteListener(new CountingTask(progress, this, userId, 0));
    }

    public final List<DocumentChange> getDocumentChanges (final QuerySnapshot snapshots)
    {
        final List<DocumentChange> updates = new ArrayList<>();
        // Each Firestore change is copied into the app's own DocumentChange, keeping the
        // snapshot's order.
        for (com.google.firebase.firestore.DocumentChange dc : snapshots.getDocumentChanges())
        {
            updates.add(new DocumentChange(dc));
        }
        return updates;
    }

    public final void changeUser (final String newId)
    {
        if (Objects.equals(newId, uid))
        {
            return;
        }
        // don't change user until you change data from old user
        uid = "";

        boolean userDocLoaded = false;
        final Database db = this.db;
        // Local data is wiped only when the cached DATA_UID differs from the new owner; switching
        // back to the owner already cached keeps it.
        if (!Objects.equals(newId, db.localCache.readString("DATA_UID")))
        {
            // The USER_DOC flag is noted before the clears and put back afterwards, so only that
            // section stays marked loaded and requested.
            userDocLoaded = db.loaded.contains(Section.USER_DOC);
            db.loaded.clear();
            db.requested.clear();
            db.cancelUpdater();
            if (userDocLoaded)
            {
                db.loaded.add(Section.USER_DOC);
                db.requested.add(Section.USER_DOC);
            }
            // USER_UID is read before clearLocalData and written back afterwards, so it keeps its
            // value whatever that call removes.
            final String userUid = db.localCache.readString("USER_UID");
            db.clearLocalData();
            db.localCache.writeString("DATA_UID", newId);
            db.localCache.writeString("USER_UID", userUid);
        }

        // uid is "" at this point, so loadUser's same-owner check passes for any non-empty newId.
        loadUser(newId);
    }

    public final void stopListening ()
    {
        for (final ListenerRegistration registration : registrations)
        {
            registration.remove();
        }
        registrations.clear();
        // Leaves no loaded owner, so callers have to set uid again afterwards, as loadUser does.
        uid = "";
    }

    /** Records the id of a document seen in the given collection of the loaded user. */
    public final void trackDocument (final String type, final String docId)
    {
        Set<String> ids = trackedDocuments.get(type);
        if (ids == null)
        {
            ids = new HashSet<>();
            trackedDocuments.put(type, ids);
        }
        ids.add(docId);
    }

    public static final class DocumentChange
    {
        public final Map<String, Object> data;
        public final String id;
        public final int type;

        public DocumentChange (final com.google.firebase.firestore.DocumentChange dc)
        {
            final Map<String, Object> data = dc.getDocument().getData();
            this.data = data;
            String id = dc.getDocument().getId();
            this.id = id;
            // The Firestore change type ordinal shifted by one: ADDED becomes 1, MODIFIED 2 and
            // REMOVED 3.
            final int type = dc.getType().ordinal() + 1;
            this.type = type;
        }
    }

    private static final class WriteImageJob implements Function2<Object, Object, Object>
    {
        private final Context context;
        private final String source;
        private final int size;
        private final Database.ImageUploadListener imageListener;
        private final FirebaseServer owner;
        private final String filePath;

        WriteImageJob (final Context context, final String source, final int size, final Database.ImageUploadListener imageListener, final FirebaseServer owner, final String filePath)
        {
            this.context = context;
            this.source = source;
            this.size = size;
            this.imageListener = imageListener;
            this.owner = owner;
            this.filePath = filePath;
        }

        @Override
        public final Object invoke (final Object scope, final Object continuation)
        {
            Bitmap bitmap;
            try
            {
                // Glide loads the source center-cropped to a size by size square.
                final RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap().load(
                        source).apply(
                        new RequestOptions().centerCrop());
                final FutureTarget<Bitmap> future = builder.submit(size, size);
                // get blocks until the bitmap is ready, which is why the job runs on the IO
                // dispatcher.
                bitmap = future.get();
            } catch (Exception e)
            {
                e.printStackTrace();
                // A load failure is reported here and the bitmap stays null, so no upload is
                // attempted.
                imageListener.onFailure();
                bitmap = null;
            }

            if (bitmap != null)
            {
                // Create a reference to 'images/filePath'
                final StorageReference store = owner.storageRef.child(filePath);

                final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // JPEG at quality 100, so the uploaded bytes are as large as JPEG allows for this
                // bitmap.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                final byte[] bytes = baos.toByteArray();
                final UploadTask uploadTask = store.putBytes(bytes);

                // Register listeners to watch for completion or failure
                final TaskCompleteListener onUploaded = new TaskCompleteListener(
                        store, imageListener, 1);
                // The listener receives the reference and imageListener, and reports the upload's
                // result once the task finishes.
                uploadTask.addOnCompleteListener(onUploaded);
            }
            return Unit.INSTANCE;
        }
    }
}
