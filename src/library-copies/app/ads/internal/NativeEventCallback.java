/*
 * Binder callback that receives a native event plus the wrapped earlyJsonForm object; calls may
 * throw RemoteException.
 */
package app.ads.internal;

import android.os.IInterface;
import android.os.RemoteException;

import wrapper.IObjectHolder;

public interface NativeEventCallback extends IInterface {
    public abstract void onNativeEvent(NativeEvent adWrapper, IObjectHolder earlyJsonForm) throws RemoteException;
}
