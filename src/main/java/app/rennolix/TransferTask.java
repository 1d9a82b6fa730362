/*
 * Holds the state of one transfer: a weakly held activity, a listener with start and finish
 * callbacks, and a status message that ExportJsonCoroutine replaces after writing. ListenerHolder
 * pairs a weakly held activity with a listener on its own.
 */
package app.rennolix;

import android.app.Activity;

import java.lang.ref.WeakReference;

public final class TransferTask
{
    /** WeakReference to prevent memory leak */
    public final WeakReference<Activity> activityRef;
    public final TransferListener listener;
    /**
     * Starts as an empty string until an export sets its localized result.
     */
    public String statusMessage;

    public TransferTask(Activity activity, TransferListener listener)
    {
        super();
        this.listener = listener;
        activityRef = new WeakReference<>(activity);
        this.statusMessage = "";
    }


    /**
     * Holds a weakly referenced activity together with a transfer listener
     */
    public static final class ListenerHolder
    {
        /** WeakReference to prevent memory leak */
        public final WeakReference<Activity> activityRef;
        public final TransferListener listener;

        public ListenerHolder(Activity activity, TransferListener listener)
        {
            activityRef = new WeakReference<>(activity);
            this.listener = listener;
        }
    }


    /**
     * Callbacks for the start and the end of a transfer.
     */
    public interface TransferListener {
        public void onStarted();
        public void onFinished();
    }


}
