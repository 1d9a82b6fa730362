package app.grocery.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.syterel.groceryproapp.models.Database;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import clock.AppClock;
import m6.s5_2;
import server.ServerInterface;
import app.ui.callbacks.CallbackAdapter3;

public final class FirebaseServerInterface implements ServerInterface
{
    public final Set<AuthListener> listeners = new HashSet<>();
    public FirebaseFirestore firestoreDB;
    public FirebaseAuth.a_2 authListener;
    public Database db;
    public boolean emailSynced;
    public String uid = "";
    public boolean uidChanged;
    public x8.z batch;
    public final List<x8.n_2> registrations = new ArrayList<>();
    public q8.r_2 user;
    public boolean loading;
    public u9.i_2 storageRef;
    public x8.n_2 accessRegistration;
    public x8.n_2 sharingRegistration;

    public final void loadUser (final String loadUidCheck)
    {
        // This returns early when that uid is already the one being listened to, and also when
        // nobody is signed in (signed-in uid is empty). In both cases the current listeners stay
        // in place.
        if (Objects.equals(loadUidCheck, uid))
        {
            return;
        }
        final q8.r_2 u = user;
        final String currentUid = u == null ? null : u.L0();
        final String loadUid = currentUid == null ? "" : currentUid;
        if (loadUid.isEmpty())
        {
            return;
        }

        // the data being loaded belongs to another user than the signed in one
        uidChanged = !Objects.equals(loadUidCheck, loadUid);
        // stopListening also resets uid to "", so uid must be assigned after this call, not
        // before.
        stopListening();
        // start loading
        uid = loadUidCheck;

        final com.google.firebase.firestore.a_2 settingsListener = firestoreDB.a("users").i(uid);
        registrations.add(settingsListener.a(new SettingsSnapshotListener(this)));

        final com.google.firebase.firestore.e_2 listsListener = settingsListener.c("lists");
        // The lists and stores listeners are capped at 20 documents, history at 10, and recipes
        // and meals at 67.
        registrations.add(listsListener.d(20).a(new DocumentChangeListener(this)));

        final com.google.firebase.firestore.e_2 ashList = settingsListener.c("stores");
        registrations.add(ashList.d(20).a(new StoreSnapshotListener(this)));

        // The history query is a single read, not a registration. It is not in registrations and
        // so is never removed by stopListening.
        settingsListener
                .c("history")
                .d(10)
                .c().d(new HistoryListener(this, 1));

        final com.google.firebase.firestore.e_2 recipeLimit = settingsListener.c("recipes");
        registrations.add(recipeLimit.d(67).a(new RecipeSnapshotListener(this)));

        registrations.add(settingsListener.c("meals").d(67).a(
                new MealListListener(this)));
    }

    @Override
    public void restart (final Context c)
    {
        // The previous auth listener is removed first so restarting never registers it twice.
        final FirebaseAuth auth = FirebaseAuth.getInstance();
        final FirebaseAuth.a_2 listener = authListener;
        if (listener != null)
        {
            auth.d.remove(listener);
        }
        authListener = null;
        startServer(c);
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
        // This reflects the uid whose data is loaded, not the signed-in user; it is empty during a
        // user switch.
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
        // Images live under images/<loaded uid>/. With no uid loaded, the path becomes
        // "images//filename".
        final String filePath = "images/" + uid + "/" + filename;

        final u9.i_2 store = storageRef.d(filePath);
        final s6.j_2 source = new s6.j_2<>();
        u9.q_2.c.execute(new s5_2(store, source));
    }

    @Override
    public LoginState getLoginState ()
    {
        final q8.r_2 u = user;
        if (u == null)
        {
            return LoginState.LOGGED_OUT;
        }
        if (u.M0())
        {
            return LoginState.LOGGED_IN_ANON;
        }
        return LoginState.LOGGED_IN;
    }

    @Override
    public void startServer (final Context context)
    {
        System.out.println("TEST: starting server loading");

        final FirebaseAuth auth = FirebaseAuth.getInstance();

        // default Firestore instance
        final e8.d_2 app = e8.d_2.c();
        app.a();
        final com.google.firebase.firestore.d_2 provider =
                (com.google.firebase.firestore.d_2) app.d.a(com.google.firebase.firestore.d_2.class);
        v5.b_2.f(provider, "Firestore component is not present.");
        FirebaseFirestore firestore;
        // The lookup and insert happen under the provider lock, so only one "(default)" instance
        // is ever created.
        synchronized (provider)
        {
            firestore = provider.a.get("(default)");
            if (firestore == null)
            {
                firestore = FirebaseFirestore.c(provider.c, provider.b, provider.d, provider.e, "(default)",
                        provider, provider.f);
                provider.a.put("(default)", firestore);
            }
        }
        firestoreDB = firestore;

        // root reference of the default storage bucket
        final e8.d_2 storageApp = e8.d_2.c();
        storageApp.a();
        final String bucket = storageApp.c.f;
        u9.b_2 storage;
        if (bucket == null)
        {
            storage = u9.b_2.c(storageApp, null);
        } else
        {
            try
            {
                storageApp.a();
                storage = u9.b_2.c(storageApp, v9.f_2.c("gs://" + storageApp.c.f));
            } catch (UnsupportedEncodingException e)
            {
                Log.e("FirebaseStorage", "Unable to parse bucket:" + bucket, e);
                throw new IllegalArgumentException("The storage Uri could not be parsed.");
            }
        }
        // A bucket name is required; without one, no storage root can be built.
        if (TextUtils.isEmpty(storage.d))
        {
            throw new IllegalStateException("FirebaseApp was not initialized with a bucket name.");
        }
        final Uri uri = new Uri.Builder().scheme("gs").authority(storage.d).path("/").build();
        m5.q_2.i(uri, "uri must not be null");
        final String bucketName = storage.d;
        // The root uri's authority must match the bucket, compared ignoring case.
        m5.q_2.b(TextUtils.isEmpty(bucketName) || uri.getAuthority().equalsIgnoreCase(bucketName),
                "The supplied bucketname does not match the storage bucket of the current instance.");
        storageRef = new u9.i_2(uri, storage);

        // persistence on, 10 MB cache
        final com.google.firebase.firestore.c_2.b_2 builder = new com.google.firebase.firestore.c_2.b_2();
        builder.c = true;
        // The cache size is 10,000,000 bytes, about 10 MB.
        builder.d = 10000000L;
        final com.google.firebase.firestore.c_2 settings = builder.a();
        // Settings can only be replaced before the instance has started; reapplying equal settings
        // afterwards is allowed.
        synchronized (firestore.b)
        {
            if (firestore.i != null && !firestore.h.equals(settings))
            {
                throw new IllegalStateException("FirebaseFirestore has already been started and its settings can no longer be changed. You can only call setFirestoreSettings() before calling any other methods on a FirebaseFirestore object.");
            }
            firestore.h = settings;
        }

        final AuthStateListener listener = new AuthStateListener(this, context);
        authListener = listener;
        auth.d.add(listener);
        final s8.f0_2 handler = auth.p;
        handler.t.post(new com.google.firebase.auth.a_2(auth, listener));
    }

    @Override
    public void setDatabase (final Database db)
    {
        this.db = db;
    }

    @Override
    public String getUid ()
    {
        final q8.r_2 u = user;
        final String currentUid = u == null ? null : u.L0();
        return currentUid == null ? "" : currentUid;
    }

    @Override
    public void saveEmail ()
    {
        final q8.r_2 user = this.user;
        if (user == null || emailSynced)
        {
            return;
        }
        final String email = user.F0();
        if (email == null || email.length() <= 0)
        {
            return;
        }
        final com.google.firebase.firestore.a_2 uRef = firestoreDB.a("users").i(user.L0());
        final Map<String, Object> userData = new HashMap<>();
        userData.put("email", email);
        uRef.i(userData);
        emailSynced = true;
    }

    @Override
    public void writeImage (final Context context, final String source, final String filename, final int size,
                            final Database.ImageUploadListener imageListener)
    {
        final String filePath = "images/" + uid + "/" + filename;
        fb.d_2.a(fb.a0_2.a(), fb.h0_2.b, 0,
                new WriteImageJob(context, source, size, imageListener, this, filePath, null), 2, null);
    }

    @Override
    public void updateAccess (String s, final Map<String, String> requests)
    {
        final q8.r_2 user = this.user;
        if (user == null)
        {
            return;
        }
        final String userUID = user.L0();
        final List<String> targets = new ArrayList<>();

        // With an empty s, every value in requests gets the owner's uid added to its access list.
        // Otherwise, the owner's own document and every entry whose key is not s get it.
        final String naughtyGuest = s;
        if (naughtyGuest.isEmpty())
        {
            for (final String gUID : requests.values())
            {
                targets.add(gUID);
            }
        } else
        {
            targets.add(userUID);
            for (final Map.Entry<String, String> guest : requests.entrySet())
            {
                if (Objects.equals(guest.getKey(), naughtyGuest))
                {
                    continue;
                }
                targets.add(guest.getValue());
            }
        }
        // The counter starts at the number of target documents, one per write issued below.
        final AtomicInteger progress = new AtomicInteger(targets.size());

        loading = true;
        for (final String newGuest : targets)
        {
            final com.google.firebase.firestore.a_2 uRef = firestoreDB.a("users").i(newGuest);
            uRef.h("access", new x8.k_2.a_2(Arrays.asList(new Object[] {userUID})))
                    .d(new CallbackRunner(progress, this, 1));
        }
    }

    @Override
    public void logError (final Map<String, ?> error)
    {
        // new document with a random 20 character id
        final StringBuilder builder = new StringBuilder();
        // The id is 20 characters, each drawn from 62 letters and digits, so there are 62^20
        // possible ids.
        for (int index = 0; index < 20; index++)
        {
            builder.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
                    .charAt(f9.m_2.a.nextInt(62)));
        }
        final com.google.firebase.firestore.a_2 uRef = firestoreDB.a("errors").i(builder.toString());
        uRef.f(error, x8.u_2.c).i(f9.h_2.b, new CallbackAdapter3(uRef, 1));
    }

    @Override
    public void removeUserData (final s6.f_2<Void> successListener, final s6.e_2 failureListener)
    {
        final q8.r_2 u = user;
        if (u == null)
        {
            return;
        }
        final com.google.firebase.firestore.a_2 uRef = firestoreDB.a("users").i(u.L0());
        uRef.d().h(successListener).f(failureListener);
    }

    @Override
    public void createUser (final List<String> cats)
    {
        final q8.r_2 user = this.user;
        if (user == null)
        {
            return;
        }
        final String userId = user.L0();
        // Listeners are attached to the new user's document before it is written, so the first
        // snapshot includes the created data.
        loadUser(userId);
        final com.google.firebase.firestore.a_2 uRef = firestoreDB.a("users").i(userId);
        final Map<String, Object> userData = new HashMap<>();
        final Map<String, String> share = new HashMap<>();
        final String email = user.F0();
        // The email is stored only for a non-anonymous user with a non-empty address; otherwise
        // saveEmail can fill it in later.
        emailSynced = !user.M0() && email != null && email.length() != 0;
        if (emailSynced)
        {
            userData.put("email", email);
        }
        userData.put("access_email", share);
        userData.put("creation_date", AppClock.instance.currentDate()); //date created
        // A new user's access list always starts with the user's own id.
        userData.put("access", new ArrayList<String>(Collections.singletonList(userId)));
        userData.put("cats", cats);
        userData.put("pantry", new ArrayList<String>());
        userData.put("staples", new ArrayList<String>());
        uRef.f(userData, x8.u_2.d).d(LogCompletionListener.INSTANCE);
    }

    @Override
    public void setUserData (final Map<String, ?> data)
    {
        runBatchWrite(b -> {
            final com.google.firebase.firestore.a_2 uRef = firestoreDB.a("users").i(uid);
            b.a(uRef, data, x8.u_2.d);
            return oa.f_2.a;
        });
    }

    @Override
    public void setHistory (final Map<String, ? extends Map<String, ?>> history)
    {
        runBatchWrite(b -> {
            for (final String year : history.keySet())
            {
                final Map<String, ?> data = history.get(year);
                // Years with a null map are skipped instead of failing the whole batch.
                if (data == null)
                {
                    continue;
                }
                final com.google.firebase.firestore.a_2 uRef = firestoreDB.a("users").i(uid).c("history").i(year);
                b.a(uRef, data, x8.u_2.d);
            }
            return oa.f_2.a;
        });
    }

    @Override
    public void findUserByEmail (final String email, final Database.SyncResultListener listener)
    {
        firestoreDB.b();
        new x8.b_2(b9.m_2.v("users"), firestoreDB)
                .h(
                        x8.j_2.a("email"), z8.m_2.a_2.EQUAL, email
                ).c().d(new EmailLookupListener(this, email, listener));
    }

    @Override
    public void changeSharing (final Map<String, String> newShares)
    {
        Log.d("FIREBASE", "calling changeSharing with " + newShares);
        // While another user's data is loaded, sharing changes are ignored so that document is
        // never overwritten.
        if (uidChanged)
        {
            return;
        }

        final q8.r_2 u = user;
        final String currentUid = u == null ? null : u.L0();
        final String uid = currentUid == null ? "" : currentUid;
        if (uid.isEmpty())
        {
            return;
        }
        Log.d("FIREBASE", "current uid = " + uid);
        final com.google.firebase.firestore.a_2 uDoc = firestoreDB.a("users").i(uid);

        final Map<String, Object> data = new HashMap<>();
        data.put("access_email", newShares);
        final List<String> uids = new ArrayList<>();
        uids.add(uid);
        // The access list is the signed-in uid followed by every value of newShares. For example,
        // {"k1":"U2","k2":"U3"} gives ["me","U2","U3"], in map iteration order.
        for (String s : newShares.keySet())
        {
            uids.add(newShares.get(s));
        }
        data.put("access", uids);

        uDoc.f(data, x8.u_2.d);
    }

    @Override
    public void setDocument (final String type, final String docId, final Map<String, ?> data)
    {
        runBatchWrite(b -> {
            final com.google.firebase.firestore.a_2 uRef = firestoreDB.a("users").i(uid).c(type).i(docId);
            b.a(uRef, data, x8.u_2.d);
            return oa.f_2.a;
        });
    }

    @Override
    public void deleteDocument (final String type, String docId)
    {
        runBatchWrite(b -> {
            final com.google.firebase.firestore.a_2 uRef = firestoreDB.a("users").i(uid).c(type).i(docId);
            // Deletes may only target a reference from the same Firestore instance that owns the
            // batch.
            if (uRef.b != b.a)
            {
                throw new IllegalArgumentException("Provided document reference is from a different Cloud Firestore instance.");
            }
            b.b();
            b.b.add(new c9.b_2(uRef.a, c9.j_2.c));
            return oa.f_2.a;
        });
    }

    // deletes document immediately (care)
    @Override
    public void deleteDocumentNow (final String type, final String docId)
    {
        // This delete bypasses the pending batch and is sent at once. It does nothing while no uid
        // is loaded.
        if (uid.length() > 0)
        {
            try
            {
                final com.google.firebase.firestore.a_2 uRef = firestoreDB.a("users").i(uid).c(type).i(docId);
                uRef.d();
            } catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes collect in one shared batch until flush commits it. Nothing is queued while uid is
     * empty. An IllegalArgumentException thrown inside block is only logged, and the writes
     * already queued stay in the batch.
     */
    public final void runBatchWrite (xa.l_2<? super x8.z, oa.f_2> block)
    {
        if (uid.length() <= 0)
        {
            return;
        }
        x8.z batch = this.batch;
        if (batch == null)
        {
            final FirebaseFirestore store = firestoreDB;
            store.b();
            batch = new x8.z(store);
            this.batch = batch;
        }
        try
        {
            block.i(batch);
        } catch (IllegalArgumentException e)
        {
            e.printStackTrace();
            System.out.println("TEST: write error '" + (e.getMessage() == null ? "" : e.getMessage()) + '\'');
        }
    }

    @Override
    public void flush ()
    {
        final x8.z batch = this.batch;
        if (batch == null)
        {
            return;
        }
        try
        {
            // commit the pending writes
            batch.b();
            // Once the batch is marked committed, it cannot take further writes; that is why it is
            // discarded below.
            batch.c = true;
            if (batch.b.size() > 0)
            {
                batch.a.i.c(batch.b);
            } else
            {
                s6.l_2.e(null);
            }
        } catch (IllegalArgumentException e)
        {
            e.printStackTrace();
            System.out.println("TEST: flush error '" + (e.getMessage() == null ? "" : e.getMessage()) + '\'');
        }
        // The batch is dropped even when the commit threw, so the next runBatchWrite always starts
        // a fresh batch.
        this.batch = null;
    }

    @Override
    public void ensureAccess ()
    {
        // The counter is 2 because exactly two access writes are issued below.
        final AtomicInteger progress = new AtomicInteger(2);
        final q8.r_2 user = this.user;
        if (user == null)
        {
            return;
        }
        final String userId = user.L0();
        loading = true;
        // set my uid as a reader on my own doc
        firestoreDB.a("users").i(userId).h("access", x8.k_2.a(userId))
                .d(new AccessWriteListener(progress, this, userId, 0));

        // and on the doc whose data is currently loaded
        final String targetId = uid;
        firestoreDB.a("users").i(targetId).h("access", new x8.k_2.a_2(Arrays.asList(new Object[] {userId})))
                .d(new CountingTask(progress, this, userId, 0));
    }

    public final List<DocumentChange> getDocumentChanges (final x8.s_2 snapshots)
    {
        final List<DocumentChange> updates = new ArrayList<>();
        if (t.h_2.c(2, 1) && snapshots.u.h)
        {
            throw new IllegalArgumentException("To include metadata changes with your document changes, you must also pass MetadataChanges.INCLUDE to addSnapshotListener().");
        }
        // compute and cache the document changes of the snapshot
        if (snapshots.w == null || snapshots.x != 1)
        {
            final FirebaseFirestore store = snapshots.v;
            final z8.k0_2 view = snapshots.u;
            final ArrayList changes = new ArrayList<>();
            // For the first snapshot, every change must be an add in sorted order. Each one gets
            // oldIndex -1 and a new index counting up from 0.
            if (view.c.t.isEmpty())
            {
                b9.d_2 previous = null;
                int index = 0;
                for (z8.i_2 change : view.d)
                {
                    final b9.d_2 document = change.b;
                    final x8.r_2 snapshot = x8.r_2.e(store, document, view.e, view.f.contains(document.getKey()));
                    t7.e_2.l(change.a == z8.i_2.a_2.ADDED, "Invalid added event for first snapshot");
                    t7.e_2.l(previous == null || ((z8.b0_2.a_2) view.a.b()).compare(previous, document) < 0,
                            "Got added events in wrong order");
                    changes.add(new x8.c_2(snapshot, 1, -1, index));
                    index++;
                    previous = document;
                }
            } else
            {
                b9.i_2 documents = view.c;
                for (z8.i_2 change : view.d)
                {
                    if (change.a == z8.i_2.a_2.METADATA)
                    {
                        continue;
                    }
                    final b9.d_2 document = change.b;
                    final x8.r_2 snapshot = x8.r_2.e(store, document, view.e, view.f.contains(document.getKey()));
                    final int ordinal = change.a.ordinal();
                    int changeType;
                    // Ordinal 0 maps to type 3 (new index only missing), ordinal 1 to type 1 (no
                    // old index), and ordinals 2 and 3 to type 2. Any other ordinal is rejected.
                    if (ordinal != 0)
                    {
                        if (ordinal != 1)
                        {
                            if (ordinal != 2 && ordinal != 3)
                            {
                                throw new IllegalArgumentException("Unknown view change type: " + change.a);
                            }
                            changeType = 2;
                        } else
                        {
                            changeType = 1;
                        }
                    } else
                    {
                        changeType = 3;
                    }
                    int oldIndex;
                    // The document is removed from the working set before it is re-inserted. For a
                    // type 2 change, oldIndex and newIndex are therefore positions before and
                    // after the move.
                    if (changeType != 1)
                    {
                        oldIndex = documents.i(document.getKey());
                        t7.e_2.l(oldIndex >= 0, "Index for document not found");
                        documents = documents.j(document.getKey());
                    } else
                    {
                        oldIndex = -1;
                    }
                    int newIndex;
                    if (changeType != 3)
                    {
                        documents = documents.e(document);
                        newIndex = documents.i(document.getKey());
                        t7.e_2.l(newIndex >= 0, "Index for document not found");
                    } else
                    {
                        newIndex = -1;
                    }
                    changes.add(new x8.c_2(snapshot, changeType, oldIndex, newIndex));
                }
            }
            snapshots.w = Collections.unmodifiableList(changes);
            snapshots.x = 1;
        }
        final Iterable documentChanges = snapshots.w;
        for (x8.c_2 dc : (Iterable<x8.c_2>) documentChanges)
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

        boolean hasOwnerData = false;
        final Database db = this.db;
        // The local cache is reset only when the stored DATA_UID differs from newId; switching
        // back to the user whose data is already cached keeps it.
        if (!Objects.equals(newId, db.preferences.getString("DATA_UID")))
        {
            // The USER_DOC entry survives the reset. If it was loaded before the clear, it is put
            // back into both loaded and requested.
            hasOwnerData = db.loaded.contains(ListKind.USER_DOC);
            db.loaded.clear();
            db.requested.clear();
            db.cancelUpdater();
            if (hasOwnerData)
            {
                db.loaded.add(ListKind.USER_DOC);
                db.requested.add(ListKind.USER_DOC);
            }
            // USER_UID is read before clearCache and written back afterwards, so only DATA_UID
            // changes across the reset.
            final String prev = db.preferences.getString("USER_UID");
            db.clearCache();
            db.preferences.putString("DATA_UID", newId);
            db.preferences.putString("USER_UID", prev);
        }

        loadUser(newId);
    }

    public final void stopListening ()
    {
        for (final x8.n_2 listener : registrations)
        {
            listener.remove();
        }
        registrations.clear();
        uid = "";
    }

    /**
     * This is a flat copy of one change: document data, document id and the change type from
     * above.
     */
    public static final class DocumentChange
    {
        public final Map<String, Object> data;
        public final String id;
        public final int type;

        public DocumentChange (final x8.c_2 dc)
        {
            final Map<String, Object> data = dc.b.b();
            this.data = data;
            String id = dc.b.d();
            this.id = id;
            final int type = dc.a;
            this.type = type;
        }
    }

    /**
     * This background job loads the source image at size x size and uploads it as JPEG to
     * filePath.
     */
    private static final class WriteImageJob extends sa.h_2 implements xa.p_2
    {
        private final Context context;
        private final String source;
        private final int size;
        private final Database.ImageUploadListener imageListener;
        private final FirebaseServerInterface owner;
        private final String filePath;

        WriteImageJob (final Context context, final String source, final int size, final Database.ImageUploadListener imageListener, final FirebaseServerInterface owner, final String filePath, final qa.d_2<? super WriteImageJob> continuation)
        {
            super(2, (qa.d_2) continuation);
            this.context = context;
            this.source = source;
            this.size = size;
            this.imageListener = imageListener;
            this.owner = owner;
            this.filePath = filePath;
        }

        @Override
        public final Object l (final Object o)
        {
            e.e_2.j(o);

            Bitmap b;
            try
            {
                final com.bumptech.glide.h_2 builder = com.bumptech.glide.b_2.d(context).b().B(
                        source).a(
                        new m3.g().b());
                final m3.e_2 future = new m3.e_2<>(size, size);
                builder.y(future, future, builder, q3.e_2.b);
                // The get call blocks until the image is loaded, which is why this runs as a
                // background job. Any failure reports onFailure and skips the upload.
                b = (Bitmap) future.get();
            } catch (Exception e)
            {
                e.printStackTrace();
                imageListener.onFailure();
                b = null;
            }

            if (b != null)
            {
                // Create a reference to 'images/filePath'
                final FirebaseServerInterface ref = owner;
                final String storage = filePath;
                final Database.ImageUploadListener listener = imageListener;
                final u9.i_2 store = ref.storageRef.d(storage);

                final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // JPEG quality 100 keeps full quality at the cost of larger uploads.
                b.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                final byte[] bytes = baos.toByteArray();
                m5.q_2.b(bytes != null, "bytes cannot be null");
                final u9.s_2 uploadTask = new u9.s_2(store, null, bytes);
                if (uploadTask.E(2, false))
                {
                    uploadTask.H();
                }

                // Register listeners to watch for completion or failure
                final TaskCompleteListener onCloseListener = new TaskCompleteListener(
                        store, listener, 1);
                uploadTask.d.a(null, null, onCloseListener);
            }
            return oa.f_2.a;
        }

        @Override
        public final qa.d_2<oa.f_2> a (final Object value, final qa.d_2<?> continuation)
        {
            // Each call builds a fresh job carrying the same arguments and the given continuation.
            return (qa.d_2<oa.f_2>) (qa.d_2) new WriteImageJob(context, source, size, imageListener, owner, filePath, (qa.d_2) continuation);
        }

        @Override
        public Object g (final Object scope, final Object continuation)
        {
            final WriteImageJob job = (WriteImageJob) (Object) a(scope, (qa.d_2) continuation);
            job.l(oa.f_2.a);
            return oa.f_2.a;
        }
    }
}
