/*
 * Reacts to Firebase sign-in changes by resetting the owner's database state and notifying every
 * registered AuthListener. When the signed-in uid changes, it clears the loaded and requested
 * sections, cancels the updater, stops listening, removes the access and sharing registrations,
 * and calls onSignedOut. For a new user it then calls onSignedIn and either loads the local cache
 * on a background coroutine, when the cached uid matches, or wipes local data and runs the
 * BackgroundJob directly. With no user it starts an anonymous sign-in. owner.db must be set before
 * any change arrives; otherwise an uninitialized-property exception is thrown.
 */
package app.grocery.core;

import android.content.Context;

import com.syterel.groceryproapp.models.Database;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.ListenerRegistration;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class AuthStateListener implements FirebaseAuth.AuthStateListener {
    public final FirebaseServer owner;
    public final Context context;

    public AuthStateListener(FirebaseServer owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void onAuthStateChanged(FirebaseAuth firebaseAuth) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(context, "$c");
        Intrinsics.checkNotNullParameter(firebaseAuth, "firebaseAuth");
        FirebaseUser newUser = firebaseAuth.getCurrentUser();
        FirebaseUser currentUser = owner.user;
        // A missing current user becomes an empty uid, so the comparison below never matches a
        // real new uid.
        String currentUid = currentUser == null ? null : currentUser.getUid();
        if(currentUid == null) {
            currentUid = "";
        }

        // The reset is skipped only when both the new and the existing user are non-null and share
        // a uid, as on a token refresh. A sign-out, a user switch, or a null-to-null start all
        // fall through.
        if(!(newUser != null && owner.user != null && Intrinsics.areEqual(newUser.getUid(), currentUid))) {
            // owner.user is replaced before the teardown, so the read of owner.user further down
            // sees the new user.
            owner.user = newUser;
            Database db = owner.db;
            if (db != null) {
                db.loaded.clear();
                db.requested.clear();
                db.cancelUpdater();
                owner.stopListening();
                ListenerRegistration accessRegistration = owner.accessRegistration;
                if (accessRegistration != null) {
                    accessRegistration.remove();
                }
                ListenerRegistration sharingRegistration = owner.sharingRegistration;
                if (sharingRegistration != null) {
                    sharingRegistration.remove();
                }

                owner.accessRegistration = null;
                owner.sharingRegistration = null;

                // onSignedOut fires on every transition, including a switch between two users, so
                // listeners always pass through a signed-out state before onSignedIn.
                for (AuthListener authListener : owner.listeners) {
                    authListener.onSignedOut();
                }

                FirebaseUser user = owner.user;
                if(user != null) {
                    String uid = user.getUid();
                    Intrinsics.checkNotNullExpressionValue(uid, "it.uid");
                    System.out.println(new StringBuilder("TEST: USER LOGGED IN ").append(user.getEmail()).append('/').append(uid).toString());
                    owner.emailSynced = false;
                    for (AuthListener listener : owner.listeners) {
                        listener.onSignedIn(user.isAnonymous());
                    }

                    TaskCompleteListener taskCompleteListener = new TaskCompleteListener(owner, context, 2);
                    // One BackgroundJob is built here and is either handed to the cache loader or
                    // run directly, depending on whether the cached uid matches.
                    BackgroundJob backgroundJob = new BackgroundJob(owner, uid, taskCompleteListener, 0);

                    Database database = owner.db;
                    if(database != null) {
                        String cachedUid = database.localCache.readString("USER_UID");
                        boolean useLocalCache = database.appPrefs.getBoolean("com.syterel.groceryproapp.USE_LOCAL_CACHE", false);

                        // A matching cached uid means the local cache belongs to this user. It is
                        // read on Dispatchers.Default, with the USE_LOCAL_CACHE preference passed
                        // through to the loader.
                        if (Intrinsics.areEqual(uid, cachedUid)) {
                            CacheWriter cacheWriter = database.localCache;
                            Objects.requireNonNull(cacheWriter);
                            BuildersKt.launch(CoroutineScopeKt.MainScope(), Dispatchers.getDefault(), CoroutineStart.DEFAULT, (scope, continuation) -> { new LocalCacheLoader(cacheWriter, useLocalCache, backgroundJob).load(); return Unit.INSTANCE; });
                        } else {
                            // For a different user, old local data is wiped and the new uid is
                            // stored before the job runs, so a later start by the same user takes
                            // the cache path.
                            database.clearLocalData();
                            database.localCache.writeString("USER_UID", uid);
                            backgroundJob.run();
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("db");
                        throw null;
                    }
                } else {
                    // With no user after the reset, an anonymous sign-in is started. Its success
                    // fires this listener again with a user.
                    firebaseAuth.signInAnonymously();
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("db");
                throw null;
            }
        }
    }
}
