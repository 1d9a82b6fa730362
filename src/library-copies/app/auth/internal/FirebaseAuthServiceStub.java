/*
 * Unpacks incoming binder transactions for the auth service and routes each one to work on the
 * AuthServiceImpl subclass. Every case reads a typed request from the parcel, then a callbacks
 * binder, and resolves that binder to an in-process AuthCallbacks object or wraps it in a proxy.
 * Most cases pass both to a handleRequest method on the subclass. The rest check fields inline and
 * start the work themselves: directly on api.backend, on api itself, or by giving the token to
 * api.withToken along with a callback that holds the other values. Each of these inline cases
 * wraps the callbacks and the shared static logger in a fresh CallbacksWrapper, and the reply
 * parcel only ever gets a no-exception marker.
 */
package app.auth.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Objects;

/**
 * Subclasses must be AuthServiceImpl, because every case casts this to that type. Any other
 * subclass fails with ClassCastException on the first transaction whose code has a case.
 */
public abstract class FirebaseAuthServiceStub extends BinderStub implements AuthService {
    public FirebaseAuthServiceStub() {
        // This descriptor names the service interface itself. The callbacks binder in each case is
        // looked up under a different, callbacks-specific descriptor.
        super("com.google.firebase.auth.api.internal.IFirebaseAuthService");
    }

    // Each transaction reads its request and the callbacks binder, then hands them to the service.
    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // callbacks starts as null and each transaction runs exactly one case, so a client that
        // wrote no binder leaves it null.
        AuthCallbacks callbacks = null;
        switch (code) {
            // A Parcel is read in the order it was written, so the client must write the typed
            // request first and the callbacks binder second. Swapping the reads here would
            // misparse every transaction.
            case 101: {
                Request101 request = ParcelReader.readTyped(data, Request101.CREATOR);
                // readStrongBinder gives null when the client wrote a null binder, and the if
                // below then leaves callbacks null.
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    // queryLocalInterface returns the callbacks object itself when it lives in
                    // this process under that descriptor, so calls on it skip marshalling. For a
                    // binder from another process it returns null, and the proxy built below sends
                    // each call across the binder instead.
                    IInterface localInterface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (localInterface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) localInterface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                ((AuthServiceImpl) this).handleRequest101(request, callbacks);
                break;
            }
            case 102: {
                Request102 request = ParcelReader.readTyped(data, Request102.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface localInterface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (localInterface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) localInterface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                // The cast gives access to api and to the static logger. From here on the case
                // builds and sends its backend request without any handleRequest method.
                AuthServiceImpl service = (AuthServiceImpl) this;
                // The null check comes before any field read, so a missing request fails here with
                // a NullPointerException carrying "null reference". The same happens for a missing
                // callbacks binder. In both cases nothing is sent and no reply is written.
                Objects.requireNonNull(request, "null reference");
                validation.Checks.checkNotEmpty(request.value);
                Objects.requireNonNull(callbacks, "null reference");
                // Only value and extra are forwarded. There is no token step, so the request goes
                // straight to the backend.
                BackendRequest102 backendRequest = new BackendRequest102(request.value, request.extra);
                AuthApi api = service.api;
                // The wrapper pairs the client's callbacks with the logger that all
                // AuthServiceImpl instances share. Its result is passed to ApiResultCallback
                // together with api and the number 2.
                CallbacksWrapper wrapper = new CallbacksWrapper(callbacks, AuthServiceImpl.logger);
                ((AuthBackend) api.backend).sendRequest102(backendRequest, new ApiResultCallback(api, wrapper, 2));
                break;
            }
            case 103: {
                Request103 request = ParcelReader.readTyped(data, Request103.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface localInterface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (localInterface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) localInterface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                ((AuthServiceImpl) this).handleRequest103(request, callbacks);
                break;
            }
            case 104: {
                Request104 request = ParcelReader.readTyped(data, Request104.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface localInterface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (localInterface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) localInterface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                ((AuthServiceImpl) this).handleRequest104(request, callbacks);
                break;
            }
            case 105: {
                Request105 request = ParcelReader.readTyped(data, Request105.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface localInterface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (localInterface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) localInterface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                AuthServiceImpl service = (AuthServiceImpl) this;
                Objects.requireNonNull(request, "null reference");
                // Both token and value must be non-empty. They are checked on the request here and
                // again on the local copies below, which refer to the same strings.
                validation.Checks.checkNotEmpty(request.token);
                validation.Checks.checkNotEmpty(request.value);
                Objects.requireNonNull(callbacks, "null reference");
                AuthApi api = service.api;
                String token = request.token;
                String value = request.value;
                CallbacksWrapper wrapper = new CallbacksWrapper(callbacks, AuthServiceImpl.logger);
                validation.Checks.checkNotEmpty(token);
                validation.Checks.checkNotEmpty(value);
                // Only the token is given to withToken. value travels inside the TokenCallback
                // object next to the wrapper, so for token "t" and value "v" the call is
                // withToken("t", callback) and the callback holds "v".
                api.withToken(token, new TokenCallback(api, value, wrapper, 2));
                break;
            }
            case 106: {
                Request106 request = ParcelReader.readTyped(data, Request106.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface localInterface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (localInterface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) localInterface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                AuthServiceImpl service = (AuthServiceImpl) this;
                Objects.requireNonNull(request, "null reference");
                validation.Checks.checkNotEmpty(request.token);
                validation.Checks.checkNotEmpty(request.value);
                Objects.requireNonNull(callbacks, "null reference");
                AuthApi api = service.api;
                String token = request.token;
                String value = request.value;
                CallbacksWrapper wrapper = new CallbacksWrapper(callbacks, AuthServiceImpl.logger);
                validation.Checks.checkNotEmpty(token);
                validation.Checks.checkNotEmpty(value);
                // Same shape as code 105, with tasks.TokenTask in place of TokenCallback. Code 132
                // reuses this class but gives it a backend request and 1 instead of a string and
                // 2.
                api.withToken(token, new tasks.TokenTask(api, value, wrapper, 2));
                break;
            }
            case 107: {
                Request107 request = ParcelReader.readTyped(data, Request107.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface localInterface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (localInterface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) localInterface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                ((AuthServiceImpl) this).handleRequest107(request, callbacks);
                break;
            }
            case 108: {
                Request108 request = ParcelReader.readTyped(data, Request108.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface localInterface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (localInterface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) localInterface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                ((AuthServiceImpl) this).handleRequest108(request, callbacks);
                break;
            }
            case 109: {
                Request109 request = ParcelReader.readTyped(data, Request109.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface localInterface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (localInterface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) localInterface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                ((AuthServiceImpl) this).handleRequest109(request, callbacks);
                break;
            }
            // The codes skip from 109 to 111. Code 110 has no case, so it reaches default and
            // returns false.
            case 111: {
                Request111 request = ParcelReader.readTyped(data, Request111.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface localInterface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (localInterface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) localInterface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                ((AuthServiceImpl) this).handleRequest111(request, callbacks);
                break;
            }
            case 112: {
                Request112 request = ParcelReader.readTyped(data, Request112.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface localInterface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (localInterface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) localInterface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                ((AuthServiceImpl) this).handleRequest112(request, callbacks);
                break;
            }
            case 113: {
                Request113 request = ParcelReader.readTyped(data, Request113.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface localInterface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (localInterface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) localInterface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                AuthServiceImpl service = (AuthServiceImpl) this;
                Objects.requireNonNull(request, "null reference");
                // Only a token is carried here, so there is no value to check or forward.
                validation.Checks.checkNotEmpty(request.token);
                Objects.requireNonNull(callbacks, "null reference");
                AuthApi api = service.api;
                String token = request.token;
                CallbacksWrapper wrapper = new CallbacksWrapper(callbacks, AuthServiceImpl.logger);
                validation.Checks.checkNotEmpty(token);
                // TokenOnlyCallback gets api, the wrapper and 0, but no value, unlike the
                // callbacks of 105 and 106.
                api.withToken(token, new TokenOnlyCallback(api, wrapper, 0));
                break;
            }
            case 114: {
                Request114 request = ParcelReader.readTyped(data, Request114.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface localInterface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (localInterface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) localInterface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                AuthServiceImpl service = (AuthServiceImpl) this;
                Objects.requireNonNull(request, "null reference");
                // Value is checked before token here, the reverse of codes 105 and 106. If a check
                // throws, nothing past this point runs.
                validation.Checks.checkNotEmpty(request.value);
                validation.Checks.checkNotEmpty(request.token);
                Objects.requireNonNull(callbacks, "null reference");
                AuthApi api = service.api;
                String value = request.value;
                String token = request.token;
                CallbacksWrapper wrapper = new CallbacksWrapper(callbacks, AuthServiceImpl.logger);
                validation.Checks.checkNotEmpty(value);
                validation.Checks.checkNotEmpty(token);
                // TokenPairCallback is built from api, value and the wrapper, with no trailing
                // number.
                api.withToken(token, new TokenPairCallback(api, value, wrapper));
                break;
            }
            case 115: {
                Request115 request = ParcelReader.readTyped(data, Request115.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface localInterface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (localInterface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) localInterface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                ((AuthServiceImpl) this).handleRequest115(request, callbacks);
                break;
            }
            case 116: {
                Request116 request = ParcelReader.readTyped(data, Request116.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface localInterface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (localInterface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) localInterface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                ((AuthServiceImpl) this).handleRequest116(request, callbacks);
                break;
            }
            case 117: {
                Request117 request = ParcelReader.readTyped(data, Request117.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface localInterface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (localInterface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) localInterface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                ((AuthServiceImpl) this).handleRequest117(request, callbacks);
                break;
            }
            // Code 118 has no case, so it returns false through default.
            case 119: {
                Request119 request = ParcelReader.readTyped(data, Request119.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface localInterface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (localInterface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) localInterface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                ((AuthServiceImpl) this).handleRequest119(request, callbacks);
                break;
            }
            case 120: {
                Request120 request = ParcelReader.readTyped(data, Request120.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface localInterface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (localInterface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) localInterface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                AuthServiceImpl service = (AuthServiceImpl) this;
                Objects.requireNonNull(request, "null reference");
                validation.Checks.checkNotEmpty(request.value);
                Objects.requireNonNull(callbacks, "null reference");
                AuthApi api = service.api;
                String value = request.value;
                String extra = request.extra;
                CallbacksWrapper wrapper = new CallbacksWrapper(callbacks, AuthServiceImpl.logger);
                validation.Checks.checkNotEmpty(value);
                // BackendRequest120 is created empty and then filled field by field, where codes
                // 102 and 121 pass their values to a constructor.
                BackendRequest120 backendRequest = new BackendRequest120();
                validation.Checks.checkNotEmpty(value);
                backendRequest.value = value;
                // extra is copied without any check, so a null or empty extra is forwarded as is.
                backendRequest.extra = extra;
                ((AuthBackend) api.backend).sendRequest120(backendRequest, new results.BackendCallback(wrapper, 3));
                // The callback for this request is built from the wrapper and 3 alone, without
                // api.
                break;
            }
            case 121: {
                Request121 request = ParcelReader.readTyped(data, Request121.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface localInterface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (localInterface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) localInterface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                AuthServiceImpl service = (AuthServiceImpl) this;
                Objects.requireNonNull(request, "null reference");
                validation.Checks.checkNotEmpty(request.value);
                // Two strings must be non-empty here, while extra may be anything.
                validation.Checks.checkNotEmpty(request.secondValue);
                Objects.requireNonNull(callbacks, "null reference");
                AuthApi api = service.api;
                String value = request.value;
                String secondValue = request.secondValue;
                String extra = request.extra;
                CallbacksWrapper wrapper = new CallbacksWrapper(callbacks, AuthServiceImpl.logger);
                validation.Checks.checkNotEmpty(value);
                validation.Checks.checkNotEmpty(secondValue);
                // Constructor order is value, secondValue, extra, the same order the fields are
                // read above. Reordering these strings would compile silently and mix them up.
                BackendRequest121 backendRequest = new BackendRequest121(value, secondValue, extra);
                ((AuthBackend) api.backend).sendRequest121(backendRequest, new responses.BackendResponseCallback(wrapper, 3));
                break;
            }
            case 122: {
                Request122 request = ParcelReader.readTyped(data, Request122.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface localInterface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (localInterface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) localInterface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                ((AuthServiceImpl) this).handleRequest122(request, callbacks);
                break;
            }
            case 123: {
                Request123 request = ParcelReader.readTyped(data, Request123.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface localInterface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (localInterface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) localInterface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                ((AuthServiceImpl) this).handleRequest123(request, callbacks);
                break;
            }
            case 124: {
                Request124 request = ParcelReader.readTyped(data, Request124.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface localInterface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (localInterface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) localInterface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                ((AuthServiceImpl) this).handleRequest124(request, callbacks);
                break;
            }
            // The codes skip from 124 to 126, so 125 reaches default and returns false.
            case 126: {
                Request126 request = ParcelReader.readTyped(data, Request126.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface localInterface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (localInterface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) localInterface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                ((AuthServiceImpl) this).handleRequest126(request, callbacks);
                break;
            }
            case 127: {
                Request127 request = ParcelReader.readTyped(data, Request127.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface localInterface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (localInterface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) localInterface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                ((AuthServiceImpl) this).handleRequest127(request, callbacks);
                break;
            }
            case 128: {
                // This is the same EmailRequest type that EmailAuthOperation builds. Here it goes
                // unchecked to handleEmailRequest.
                EmailRequest request = ParcelReader.readTyped(data, EmailRequest.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface localInterface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (localInterface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) localInterface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                ((AuthServiceImpl) this).handleEmailRequest(request, callbacks);
                break;
            }
            case 129: {
                Request129 request = ParcelReader.readTyped(data, Request129.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface localInterface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (localInterface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) localInterface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                ((AuthServiceImpl) this).handleRequest129(request, callbacks);
                break;
            }
            case 130: {
                Request130 request = ParcelReader.readTyped(data, Request130.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface localInterface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (localInterface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) localInterface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                ((AuthServiceImpl) this).handleRequest130(request, callbacks);
                break;
            }
            case 131: {
                Request131 request = ParcelReader.readTyped(data, Request131.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface localInterface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (localInterface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) localInterface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                AuthServiceImpl service = (AuthServiceImpl) this;
                // This case checks only request and callbacks against null. The emptiness checks
                // run on the local copies of token and value after they are read.
                Objects.requireNonNull(request, "null reference");
                Objects.requireNonNull(callbacks, "null reference");
                AuthApi api = service.api;
                String token = request.token;
                String value = request.value;
                CallbacksWrapper wrapper = new CallbacksWrapper(callbacks, AuthServiceImpl.logger);
                validation.Checks.checkNotEmpty(token);
                validation.Checks.checkNotEmpty(value);
                // TokenValueCallback takes api, value and the wrapper, with no trailing number.
                api.withToken(token, new TokenValueCallback(api, value, wrapper));
                break;
            }
            case 132: {
                Request132 request = ParcelReader.readTyped(data, Request132.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface localInterface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (localInterface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) localInterface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                AuthServiceImpl service = (AuthServiceImpl) this;
                Objects.requireNonNull(request, "null reference");
                Objects.requireNonNull(callbacks, "null reference");
                AuthApi api = service.api;
                String token = request.token;
                // The verification id and code come from the nested credential, and both must be
                // non-empty. token and extra are copied without checks.
                authapi.PhoneCredential credential = request.credential;
                String verificationId = credential.verificationId;
                String verificationCode = credential.verificationCode;
                String extra = request.extra;
                validation.Checks.checkNotEmpty(verificationCode);
                validation.Checks.checkNotEmpty(verificationId);
                // The token is used twice: it goes into the backend request here, and it is read
                // again from request.token below to be given to withToken.
                BackendRequest132 backendRequest = new BackendRequest132(token, verificationId, verificationCode, extra);
                String requestToken = request.token;
                CallbacksWrapper wrapper = new CallbacksWrapper(callbacks, AuthServiceImpl.logger);
                // Unlike code 106, TokenTask gets the prepared backend request and 1 rather than a
                // plain string and 2.
                api.withToken(requestToken, new tasks.TokenTask(api, backendRequest, wrapper, 1));
                break;
            }
            case 133: {
                Request133 request = ParcelReader.readTyped(data, Request133.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface localInterface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (localInterface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) localInterface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                ((AuthServiceImpl) this).handleRequest133(request, callbacks);
                break;
            }
            case 134: {
                Request134 request = ParcelReader.readTyped(data, Request134.CREATOR);
                IBinder binder = data.readStrongBinder();
                // Setting null explicitly here gives the same result as the other cases, where
                // callbacks already starts null.
                if (binder == null) {
                    callbacks = null;
                } else {
                    IInterface localInterface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (localInterface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) localInterface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                AuthServiceImpl service = (AuthServiceImpl) this;
                Objects.requireNonNull(request, "null reference");
                Objects.requireNonNull(callbacks, "null reference");
                AuthApi api = service.api;
                String token = request.token;
                authapi.PhoneCredential credential = request.credential;
                String verificationId = credential.verificationId;
                String verificationCode = credential.verificationCode;
                validation.Checks.checkNotEmpty(verificationCode);
                validation.Checks.checkNotEmpty(verificationId);
                // The id and code come out the same way as in code 132, but there is no extra.
                BackendRequest134 backendRequest = new BackendRequest134(token, verificationId, verificationCode);
                // Unlike code 132, this request goes straight to api.backend rather than through
                // withToken. The token only travels inside the backend request, and the first
                // argument passed to sendRequest134 is null.
                CallbacksWrapper wrapper = new CallbacksWrapper(callbacks, AuthServiceImpl.logger);
                ((AuthBackend) api.backend).sendRequest134(null, backendRequest, new androidx.appcompat.widget.c0_2(api, wrapper));
                break;
            }
            case 135: {
                Request135 request = ParcelReader.readTyped(data, Request135.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface localInterface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (localInterface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) localInterface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                AuthServiceImpl service = (AuthServiceImpl) this;
                Objects.requireNonNull(request, "null reference");
                // settings must be non-null and both strings non-empty.
                authapi.EmailSettings settings = request.settings;
                String value = request.value;
                String secondValue = request.secondValue;
                validation.Checks.checkNotEmpty(value);
                validation.Checks.checkNotEmpty(secondValue);
                Objects.requireNonNull(settings, "null reference");
                // The arguments go in as settings, secondValue, value, so the two strings are in
                // the reverse of the order they are read above. Keep this order matching
                // BackendRequest135's constructor.
                BackendRequest135 backendRequest = new BackendRequest135(settings, secondValue, value);
                // This is the only case that calls a send method on api itself rather than on
                // api.backend or through withToken.
                service.api.sendRequest135(backendRequest, new CallbacksWrapper(callbacks, AuthServiceImpl.logger));
                break;
            }
            // Any code without a case returns false here without writing to reply. That covers
            // 110, 118 and 125, and anything below 101 or above 135.
            default:
                return false;
        }
        // This line is reached only when the case finished without throwing. It marks the reply as
        // a normal return, so the client's readException does not throw. The reply carries nothing
        // else, so any result has to travel through the callbacks binder.
        reply.writeNoException();
        // true reports that the code was recognised and handled.
        return true;
    }
}
