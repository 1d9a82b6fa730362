/*
 * Adapts a StatusListener to a StatusHandler: status codes pass straight to the handler's
 * handleStatus, while toggle callbacks are ignored.
 */
package app.ads.internal;

import listener.StatusListener;

public final class ForwardingListener implements StatusListener {
    public final StatusHandler delegate;
    @Override
    public final void onToggle(boolean enabled){
    }

    @Override
    public final void onStatus(int i){
        this.delegate.handleStatus(i);
    }
    public ForwardingListener(StatusHandler handler){
        this.delegate = handler;
    }
}
