/*
 * Decodes incoming binder transactions for a native ad view delegate and routes each numeric code
 * to a method or field of NativeAdViewDelegate, which this stub is cast to. Because of that cast,
 * a subclass of any other type fails with ClassCastException on the first handled code. Arguments
 * are read from the data parcel in the order the caller wrote them. Each handled code writes a
 * no-exception marker to the reply and returns true. Codes 2 and 4 hold the delegate's lock while
 * they read or tear down its views.
 */
package app.ads.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.View;

import wrapper.IObjectHolder;
import wrapper.ObjectHolder;

public abstract class NativeAdViewDelegateStub extends ParcelableStub {

    public NativeAdViewDelegateStub() {
        super("com.google.android.gms.ads.internal.formats.client.INativeAdViewDelegate");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            // Code 1 reads an asset name, then a wrapped view binder, and registers the view under
            // that name through putAssetView.
            case 1: {
                ((NativeAdViewDelegate) this).putAssetView(data.readString(), IObjectHolder.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
            case 2: {
                String name = data.readString();
                NativeAdViewDelegate delegate = (NativeAdViewDelegate) this;
                ObjectHolder holder;
                // The lookup and wrapping run under the delegate's lock, the same lock code 4
                // holds while clearing assetViews, so a lookup never sees a half-destroyed
                // delegate.
                synchronized (delegate) {
                    View view = delegate.findAssetView(name);
                    holder = new ObjectHolder<>(view);
                }
                // The no-exception marker goes out before the interface, which is the order the
                // reply is read back in.
                reply.writeNoException();
                ParcelHelper.writeInterface(reply, holder);
                return true;
            }
            case 3: {
                ((NativeAdViewDelegate) this).attachNativeAd(IObjectHolder.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
            // Code 4 destroys the delegate only once, since the destroyed flag makes repeat calls
            // no-ops. The controller is detached while every field is still set. The view groups
            // are emptied before their references are dropped.
            case 4: {
                NativeAdViewDelegate delegate = (NativeAdViewDelegate) this;
                synchronized (delegate) {
                    if (!delegate.destroyed) {
                        NativeAdController controller = delegate.controller;
                        if (controller != null) {
                            controller.detachView(delegate);
                            delegate.controller = null;
                        }
                        delegate.assetViews.clear();
                        delegate.containerView.removeAllViews();
                        delegate.overlayView.removeAllViews();
                        delegate.assetViews = null;
                        delegate.containerView = null;
                        delegate.overlayView = null;
                        delegate.mediaView = null;
                        delegate.nativeAdWrapper = null;
                        delegate.destroyed = true;
                    }
                }
                reply.writeNoException();
                return true;
            }
            case 5: {
                // The arguments are read from the parcel but not used.
                IObjectHolder.Stub.asInterface(data.readStrongBinder());
                data.readInt();
                reply.writeNoException();
                return true;
            }
            case 6: {
                ((NativeAdViewDelegate) this).attachConfirmingView(IObjectHolder.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
            // Code 7 unwraps the holder as a MotionEvent and replays it as a touch on the
            // container view; after code 4 has run, that view argument is null.
            case 7: {
                IObjectHolder holder = IObjectHolder.Stub.asInterface(data.readStrongBinder());
                NativeAdViewDelegate delegate = (NativeAdViewDelegate) this;
                MotionEvent event = (MotionEvent) ObjectHolder.unwrap(holder);
                delegate.onTouch(delegate.containerView, event);
                reply.writeNoException();
                return true;
            }
            // Code 8 turns a null binder into a null MediaContent. A same-process object for the
            // descriptor is used directly, and any other binder is wrapped in MediaContentProxy.
            case 8: {
                IBinder binder = data.readStrongBinder();
                MediaContent content = null;
                if (binder != null) {
                    IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.internal.formats.client.IMediaContent");
                    content = local instanceof MediaContent ? (MediaContent) local : new MediaContentProxy(binder);
                }
                ((NativeAdViewDelegate) this).setMediaContent(content);
                reply.writeNoException();
                return true;
            }
            case 9: {
                ((NativeAdViewDelegate) this).attachMediaView(IObjectHolder.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
            // Unrecognised codes return false without writing anything to the reply.
            default:
                return false;
        }
    }
}
