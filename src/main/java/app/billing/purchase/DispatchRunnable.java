package app.billing.purchase;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.syterel.groceryproapp.subscriptions.BillingManager;

import firestore.FirestoreOnStopObserver;

import grpc.ChannelState;

import java.util.Objects;

import listeners.ListenerRegistry;
import remote.GrpcCallProvider;
import runtime.Intrinsics;
import tasks.TaskRunnable;
import tracking.ListenerLogger;

/**
 * Kind-selected Runnable; first and second are cast per kind.
 */
public final class DispatchRunnable implements Runnable {
    public final Object first;
    public final Object second;
    public final int kind;

    public DispatchRunnable(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    public final void run() {
        switch (this.kind) {
            case 0:
                BillingManager billingManager = (BillingManager) this.first;
                Runnable runnable = (Runnable) this.second;
                Intrinsics.checkNotNullParameter(billingManager, "this$0");
                Intrinsics.checkNotNullParameter(runnable, "$queryRequest");
                // When disconnected, the request is passed to connectBillingClient instead of
                // running now.
                if (billingManager.isConnected) {
                    runnable.run();
                    return;
                } else {
                    billingManager.connectBillingClient(runnable);
                    return;
                }
            case 1:
                FragmentActivity activity = (FragmentActivity) this.first;
                Runnable handler = (Runnable) this.second;
                String tag = "FirestoreOnStopObserverSupportFragment";
                Object fragment_ = activity.getSupportFragmentManager().I(tag);
                FirestoreOnStopObserver.FirestoreOnStopSupportFragment fragment = FirestoreOnStopObserver.castFragment(FirestoreOnStopObserver.FirestoreOnStopSupportFragment.class, fragment_, tag);
                // A missing fragment, or one being removed, is replaced by a new one under the
                // same tag.
                if (fragment == null || fragment.mRemoving) {
                    FirestoreOnStopObserver.FirestoreOnStopSupportFragment firestoreOnStopSupportFragment = new FirestoreOnStopObserver.FirestoreOnStopSupportFragment();
                    FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                    BackStackRecord backStackRecord =
                            new BackStackRecord(supportFragmentManager);
                    backStackRecord.doAddOp(0, firestoreOnStopSupportFragment, tag, 1);
                    backStackRecord.k();
                    FragmentManager supportFragmentManager2 = activity.getSupportFragmentManager();
                    // Executes pending operations at once so the new fragment exists before the
                    // handler is added.
                    supportFragmentManager2.C(true);
                    supportFragmentManager2.J();
                    fragment = firestoreOnStopSupportFragment;
                }

                FirestoreOnStopObserver.ObserverListenerHolder holder = fragment.callbacks;
                // Listener registration is guarded by the holder's lock.
                synchronized (holder) {
                    holder.listeners.add(handler);
                    return;
                }
            case 2:
                GrpcCallProvider grpcCallProvider = (GrpcCallProvider) this.first;
                ChannelState channelState = (ChannelState) this.second;
                grpcCallProvider.asyncQueue.enqueueAndForget(new TaskRunnable(grpcCallProvider, channelState, 3));
                return;
            default:
                ListenerRegistry listenerRegistry = (ListenerRegistry) this.first;
                Object listener = this.second;
                // A null listener fails here before any registry state changes.
                Objects.requireNonNull(listener, "null reference");
                // Removal from both collections and the log call happen under the owner's lock, so
                // no reader sees the listener in only one.
                synchronized (listenerRegistry.owner.lock) {
                    listenerRegistry.queuedListeners.remove(listener);
                    listenerRegistry.listeners.remove(listener);
                    ListenerLogger.instance.onListenerRemoved(listener);
                }
                return;
        }
    }
}
