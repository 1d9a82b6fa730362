/*
 * Runs after a preceding task: f calls n() on that task, then asks the z3.a_2 client to delete
 * each stored credential and returns s6.l_2.f over all those calls, chained with j(s3.b_2.u). If
 * z3.a_2.b returns false, it logs a warning and returns s6.l_2.e(null) without deleting anything.
 */
package app.ui.callbacks;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.auth.api.credentials.Credential;

import java.util.ArrayList;
import java.util.List;

/**
 * Continuation that deletes the given saved credentials once the preceding task has finished.
 */
public final class DeleteCredentialsTask implements s6.a_2 {

    /**
     * Both fields are typed Object. f casts them to Context and List<Credential>, so any other
     * type throws ClassCastException when the continuation runs.
     */
    public final Object context;
    public final Object credentials;

    public DeleteCredentialsTask(final Object contextIn, final Object credentialsIn) {
        context = contextIn;
        credentials = credentialsIn;
    }

    @Override
    public Object f(final s6.i_2 task) {
        final Context context1 = (Context) this.context;
        List<Credential> creds1 = (List<Credential>) this.credentials;
        // This call comes before the availability check, so it runs even when nothing is deleted.
        task.n();
        if (!z3.a_2.b(context1)) {
            Log.w("AuthUI", "Google Play services not available during delete");
            return s6.l_2.e(null);
        }
        d5.e_2 client1 = z3.a_2.a(context1);
        // An empty credential list makes no client1.e calls, and s6.l_2.f gets an empty list.
        List deletes = new ArrayList<>();
        for (Credential credential : creds1) {
            deletes.add(client1.e(credential));
        }
        return s6.l_2.f(deletes).j(s3.b_2.u);
    }
}
