package app.grocery.core;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AuthViewModel extends BaseViewModel {

    public FirebaseAuth auth;

    public FirebaseUser currentUser;

    public final MutableLiveData<FirebaseUser> userLiveData = new MutableLiveData<>();

    public final MutableLiveData<String> resultData = new MutableLiveData<>();

    public String resultValue;

    public boolean ready;

    /**
     * The marker argument is never used.
     */
    public AuthViewModel(Context context, DefaultConstructorMarker marker) {
        super(context);
        auth = FirebaseAuth.getInstance();
        currentUser = auth.getCurrentUser();
        userLiveData.setValue(currentUser);
        auth.addAuthStateListener(authListener);
    }

    /**
     * Follows the e-mail account signed in (a new sign-in, a verified address). The anonymous user
     * the app signs in after a sign-out is not taken, so currentUser stays the account the screen is for.
     */
    public final FirebaseAuth.AuthStateListener authListener = firebaseAuth -> {
        FirebaseUser user = firebaseAuth.getCurrentUser();
        if (user != null && !user.isAnonymous()) {
            currentUser = user;
            userLiveData.setValue(user);
        }
    };

    @Override
    protected void onCleared() {
        auth.removeAuthStateListener(authListener);
    }


    public interface CompletionAction {
        void onResult(String result);
    }


    public static final class AuthViewModelFactory extends ViewModelProvider.NewInstanceFactory {
        public final Context context;

        public AuthViewModelFactory(Context c) {
            super();

            context = c;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // Ignores modelClass and always builds an AuthViewModel, so this factory only works when an
            // AuthViewModel is requested.
            return (T) new AuthViewModel(context, null);
        }
    }
}
