package app.grocery.core;

import android.content.Context;

import com.syterel.groceryproapp.models.Database;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Objects;

/**
 * Handles auth changes. It resets all database state unless the new user has the same uid as the
 * current one.
 */
public final class AuthStateListener implements FirebaseAuth.a_2 {
    public final FirebaseServerInterface owner;
    public final Context context;

    public AuthStateListener(FirebaseServerInterface owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void a(FirebaseAuth firebaseAuth) {
        FirebaseServerInterface owner = this.owner;
        Context c = this.context;
        ya.c_2.d(owner, "this$0");
        ya.c_2.d(c, "$c");
        ya.c_2.d(firebaseAuth, "firebaseAuth");
        q8.r_2 newUser = firebaseAuth.f;
        q8.r_2 currentUser = owner.user;
        String currentUid = currentUser == null ? null : currentUser.L0();
        if(currentUid == null) {
            currentUid = "";
        }

        // This also runs when both the old and new user are null, so a repeated sign-out still
        // resets state.
        if(!(newUser != null && owner.user != null && ya.c_2.a(newUser.L0(), currentUid))) {
            owner.user = newUser;
            Database db = owner.database;
            if (db != null) {
                // Loaded sections, pending requests and listeners are dropped before listeners are
                // told of sign-out, so no stale data is mixed with the new user's.
                db.loaded.clear();
                db.requested.clear();
                db.cancelUpdater();
                owner.stopListening();
                x8.n_2 listenerRegistration = owner.userListener;
                if (listenerRegistration != null) {
                    listenerRegistration.remove();
                }
                x8.n_2 listenerRegistration2 = owner.sharedListener;
                if (listenerRegistration2 != null) {
                    listenerRegistration2.remove();
                }

                owner.userListener = null;
                owner.sharedListener = null;

                for (AuthListener authListener : owner.listeners) {
                    authListener.onSignedOut();
                }

                q8.r_2 user = owner.user;
                if(user != null) {
                    String uid = user.L0();
                    ya.c_2.c(uid, "it.uid");
                    System.out.println(new StringBuilder("TEST: USER LOGGED IN ").append((Object)user.F0()).append('/').append(uid).toString());
                    owner.emailSynced = false;
                    for (AuthListener listener : owner.listeners) {
                        listener.onSignedIn(user.M0());
                    }

                    TaskCompleteListener taskCompleteListener = new TaskCompleteListener(owner, c, 2);
                    BackgroundJob backgroundJob = new BackgroundJob(owner, uid, taskCompleteListener, 0);

                    Database da = owner.database;
                    if(da != null) {
                        String ID = da.localCache.getString("USER_UID");
                        boolean useLocalCache = da.appPrefs.getBoolean("com.syterel.groceryproapp.USE_LOCAL_CACHE", false);

                        // The local cache is reused only when it was written for the same uid;
                        // otherwise it is cleared and re-stamped with the new uid before fetching.
                        if (ya.c_2.a(uid, ID)) {
                            CacheWriter cacheWriter = da.localCache;
                            Objects.requireNonNull(cacheWriter);
                            fb.d_2.a(fb.a0_2.a(), fb.h0_2.a, 0, new LocalCacheLoader(cacheWriter, useLocalCache, backgroundJob, null), 2, null);
                        } else {
                            da.clearCache();
                            da.localCache.putString("USER_UID", uid);
                            backgroundJob.run();
                        }
                    } else {
                        ya.c_2.h("db");
                        throw null;
                    }
                } else {
                    // No user is signed in after the change, so a new sign-in is started here.
                    firebaseAuth.f();
                }
            } else {
                ya.c_2.h("db");
                throw null;
            }
        }
    }
}
