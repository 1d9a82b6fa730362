/*
 * Serves one of two roles, chosen by the constructor used. As a task continuation over Firebase
 * Instance ID, getToken either returns an already completed task with the id and the cached entry,
 * joins an in-flight request for the same scope and sender pair, or starts a new one and records
 * it in the tracker. As a validator for a TextInputLayout, validate sets the layout's error text
 * from the fields and reports whether the input passed.
 */
package app.view;

import android.util.Log;
import android.util.Pair;

import androidx.appcompat.widget.c0_2;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Objects;

import support.TokenRequest;
import tasks.TaskContinuation;
import tasks.TaskResult;
import tasks.TaskResults;
import token.RequestTracker;
import token.TokenResult;

/**
 * Token Fetcher
 */
public class TokenFetcher implements TaskContinuation {
    public Object instanceId;
    public Object scope;
    public Object senderId;

    public TokenFetcher(final Object instanceId, final Object scope, final Object senderId) {
        this.instanceId = instanceId;
        this.scope = scope;
        this.senderId = senderId;
    }

    /**
     * constructor
     * @param spec
     */
    public TokenFetcher(final layout.LayoutSpec spec) {
        super();
        this.instanceId = spec;
        this.senderId = spec.create();
        this.scope = new layout.Position(0, 0);
    }

    /**
     * Get Token: returns the cached token or joins or starts a request for it.
     * @return token task
     */
    @Override
    public Object getToken(final TaskResult previous) {
        // getToken needs the instance and two strings, which only the three-argument constructor
        // supplies; the other constructors store other types.
        final FirebaseInstanceId firebaseInstanceId = (FirebaseInstanceId)this.instanceId;
        final String scope = (String)this.scope;
        final String senderId = (String)this.senderId;
        Objects.requireNonNull(firebaseInstanceId);
        try {
            final com.google.firebase.iid.a_2 store = FirebaseInstanceId.j;
            final String storeKey = firebaseInstanceId.b.e();
            // The read and write of the store entry happen under the store's lock, so they act as
            // one step.
            synchronized (store) {
                final long stamp = store.d(storeKey);
                store.c.put(storeKey, stamp);
            }
            final String id = FirebaseInstanceId.a(firebaseInstanceId.f.d());
            final com.google.firebase.iid.a_2.a_3 cached = firebaseInstanceId.f(scope, senderId);
            // When k returns false for the cached entry, a completed task is returned and no
            // request is made or tracked.
            if (!firebaseInstanceId.k(cached)) {
                return TaskResults.completed(new TokenResult(id, cached.a));
            }
            final RequestTracker tracker = firebaseInstanceId.e;
            final TokenRequest request = new TokenRequest(firebaseInstanceId, id, scope, senderId, cached);
            // Lookup, start and registration all run under the tracker's lock, so two callers with
            // the same scope and senderId pair share one task instead of starting two.
            synchronized (tracker) {
                final Pair pair = new Pair<>(scope, senderId);
                final TaskResult ongoing = tracker.requests.get(pair);
                if (ongoing != null) {
                    if (Log.isLoggable("FirebaseInstanceId", 3)) {
                        final String value = String.valueOf(pair);
                        // The builder's capacity is the pair's text length plus the 29 characters
                        // of the fixed prefix.
                        Log.d("FirebaseInstanceId", new StringBuilder(value.length() + 29).append("Joining ongoing request for: ").append(value).toString());
                    }
                    return ongoing;
                }
                if (Log.isLoggable("FirebaseInstanceId", 3)) {
                    final String value2 = String.valueOf(pair);
                    Log.d("FirebaseInstanceId", new StringBuilder(value2.length() + 24).append("Making new request for: ").append(value2).toString());
                }
                // The continuation built from the tracker and the pair runs on the tracker's
                // executor after the request task.
                final TaskResult task = request.start().continueOn(tracker.executor, new c0_2(tracker, pair));
                tracker.requests.put(pair, task);
                return task;
            }
        }
        catch (InterruptedException ex) {
            // An interrupt during setup is rethrown unchecked, wrapped in IllegalStateException.
            throw new IllegalStateException((Throwable)ex);
        }
    }
    /**
     * validate
     * @return boolean
     */
    public boolean validate(final CharSequence charSequence) {
        // Null or empty input shows the senderId text as the error only when that text is set;
        // otherwise it falls through to isValid.
        if ((String)this.senderId != null && (charSequence == null || charSequence.length() == 0)) {
            ((TextInputLayout)this.instanceId).setError((String)this.senderId);
            return false;
        }
        if (this.isValid(charSequence)) {
            ((TextInputLayout)this.instanceId).setError("");
            return true;
        }
        ((TextInputLayout)this.instanceId).setError((String)this.scope);
        return false;
    }

    /**
     * constructor2
     * @param textInputLayout
     */
    public TokenFetcher(final TextInputLayout textInputLayout) {
        super();
        // scope starts empty, so an invalid entry gets an empty error text, while senderId stays
        // null, which turns off the empty-input check in validate.
        this.scope = "";
        this.instanceId = textInputLayout;
    }
    public boolean isValid(CharSequence sequence) {
        throw null;
    }
}
