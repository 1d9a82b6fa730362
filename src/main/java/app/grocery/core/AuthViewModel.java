package app.grocery.core;

import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;

public final class AuthViewModel extends SearchViewModel {

    public FirebaseAuth auth;

    public q8.r_2 currentUser;

    public final androidx.lifecycle.r_2<q8.r_2> userLiveData = new androidx.lifecycle.r_2<>();

    public boolean ready;

    /**
     * The marker argument is never used.
     */
    public AuthViewModel(Context context, ya.a_2 marker) {
        super(context);
    }


    public interface CompletionAction {
        void onResult(String string);
    }


    public static final class AuthViewModelFactory extends androidx.lifecycle.b0_2.d_2 {
        public final Context context;

        public AuthViewModelFactory(Context c) {
            super();

            context = c;
        }

        @Override
        public <T extends androidx.lifecycle.a0_2> T a(Class<T> cls) {
            // Ignores cls and always builds an AuthViewModel, so this factory only works when an
            // AuthViewModel is requested.
            return (T) new AuthViewModel(context, null);
        }
    }
}
