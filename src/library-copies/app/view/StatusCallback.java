/*
 * Continues an account request once a token arrives: onSuccess copies the access token into the
 * request and sends it through the client's AuthApi, with a RecipeViewModel built from this object
 * as the callback. onError turns the error text into a Status for the listener. The constructor
 * that takes views stores layout widgets in the same untyped fields.
 */
package app.view;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.common.api.Status;

import app.auth.internal.AccountRequest;
import app.auth.internal.AuthApi;
import app.auth.internal.AuthClient;
import app.auth.internal.RecipeViewModel;
import app.auth.internal.ResultCallback;
import app.auth.internal.StatusListener;
import app.auth.internal.TokenResponse;

/**
 * Passes the received token on to the account request and reports errors as a status.
 */
public class StatusCallback implements ResultCallback {
    public final Object target;
    public final Object callback;
    public Object client;

    public StatusCallback(final CoordinatorLayout target, final DetailViews callback, final Toolbar client) {
        this.target = target;
        this.callback = callback;
        this.client = client;
    }

    /**
     * constructor
     * @param client
     * @param target
     * @param callback
     */
    public StatusCallback(final AuthClient client, final AccountRequest target, final StatusListener callback) {
        super();
        this.client = client;
        this.target = target;
        this.callback = callback;
    }

    @Override
    public void onSuccess(final Object o) {
        final TokenResponse response = (TokenResponse)o;
        final AccountRequest target = (AccountRequest)this.target;
        // The request is changed in place, so the same AccountRequest object carries the token
        // when it is sent.
        target.token = response.accessToken;
        final RecipeViewModel recipeViewModel = new RecipeViewModel(this, this, 3);
        ((AuthApi)((AuthClient)this.client).api).request(null, target, recipeViewModel);
    }

    @Override
    public void onError(String error) {
        // Failures reach the StatusListener given to the constructor.
        Status status = errors.StatusErrors.fromMessage(error);
        ((StatusListener)this.callback).onFailure(status);
    }
}
