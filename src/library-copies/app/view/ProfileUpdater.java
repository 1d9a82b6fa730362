/*
 * Works in one of three roles, chosen by the constructor used. As a token callback it builds a
 * ProfileRequest from a ProfileChange and hands it to AuthClient.updateProfile. As a remote call
 * it writes a binder and two strings into a parcel and sends transaction code 2. Its onError turns
 * an error message into a Status for the listener. The fields are untyped, and each method casts
 * them to what its role needs.
 */
package app.view;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import app.auth.internal.AuthClient;
import app.auth.internal.ProfileRequest;
import app.auth.internal.ResultCallback;
import app.auth.internal.StatusListener;
import app.auth.internal.TokenResponse;

import profile.ProfileChange;

import remote.RemoteCall;

import support.CallbackWrapper;
import support.HandlerContext;
import support.ParcelHelper;
import support.RemoteCallback;
import support.RemoteService;
import support.ResultListener;
import support.ServiceHost;
import support.ValueProducer;
import support.WrappedHandler;

/**
 * Builds a profile update request from a profile change.
 */
public final class ProfileUpdater implements RemoteCall, ValueProducer, ResultCallback {
    public Object callback;
    public Object profile;
    public Object builder;

    /**
     * Fills the request from the profile change, marking unset fields for removal.
     */
    @Override
    public void onSuccess(final Object o) {
        final TokenResponse response = (TokenResponse)o;
        final ProfileRequest request = new ProfileRequest();
        final String accessToken = response.accessToken;
        checks.Checks.requireNotEmpty(accessToken);
        request.token = accessToken;
        // A field is sent only when its flag is set or it has a value; flagged with a null name,
        // the attribute is listed for deletion instead of being left as it was.
        if ((((ProfileChange)this.profile).displayNameSet) || (((ProfileChange)this.profile).displayName != null)) {
            final String string = ((ProfileChange)this.profile).displayName;
            if (string == null) {
                request.deleted.attributes.add("DISPLAY_NAME");
            }
            else {
                request.displayName = string;
            }
        }
        // Same rule for the photo: when the branch is entered and photoUrl is null, PHOTO_URL goes
        // into the deletions.
        if (((ProfileChange)this.profile).photoSet || ((ProfileChange)this.profile).photoUri != null) {
            final String string2 = ((ProfileChange)this.profile).photoUrl;
            if (string2 == null) {
                request.deleted.attributes.add("PHOTO_URL");
            }
            else {
                request.photoUrl = string2;
            }
        }
        // The updater itself is handed over along with the listener, the token response and the
        // filled request.
        AuthClient.updateProfile((AuthClient)this.builder, (StatusListener)this.callback, response, request, this);
    }

    /**
     * constructor
     * @param profile
     * @param callback
     */
    public ProfileUpdater(final ServiceHost profile, final ResultListener callback) {
        super();
        this.profile = profile;
        // The listener is wrapped once, and that one wrapper serves both as callback and inside
        // the handler built with the host's context.
        final CallbackWrapper wrapper = new CallbackWrapper(callback);
        this.callback = wrapper;
        final HandlerContext e = ((ServiceHost)this.profile).context;
        this.builder = new WrappedHandler(wrapper, e);
    }

    /**
     * Call role: profile holds the remote callback, and callback and builder hold the first and
     * second strings that call writes.
     */
    public ProfileUpdater(Object builder, Object profile, Object callback, android.support.v4.media.a_2 marker) {
        this.builder = builder;
        this.profile = profile;
        this.callback = callback;
    }

    public ProfileUpdater() {

    }

    @Override
    public void call(final Object o) throws RemoteException {
        // The binder goes first, then the callback string, then the builder string; the receiving
        // side must read them in that order under code 2.
        final RemoteCallback remoteCallback = (RemoteCallback)this.profile;
        final String first = (String)this.callback;
        final String second = (String)this.builder;
        final RemoteService service = (RemoteService)o;
        final Parcel parcel = service.obtainData();
        ParcelHelper.writeBinder(parcel, remoteCallback);
        parcel.writeString(first);
        parcel.writeString(second);
        service.transact(2, parcel);
    }

    @Override
    public void onError(String error) {
        // The error text becomes a Status that reaches the StatusListener held in callback.
        Status status = errors.StatusErrors.fromMessage(error);
        ((StatusListener)this.callback).onFailure(status);
    }
}
