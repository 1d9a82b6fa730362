// Cut from src/main/java/app/billing/purchase/DispatchRunnable.java: imports used only by the library kinds below
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

// Cut from src/main/java/app/billing/purchase/DispatchRunnable.java: imports used only by the library kinds below
import firestore.FirestoreOnStopObserver;

import grpc.ChannelState;

import java.util.Objects;

import listeners.ListenerRegistry;
import remote.GrpcCallProvider;
// Cut from src/main/java/app/billing/purchase/DispatchRunnable.java: imports used only by the library kinds below
import tasks.TaskRunnable;
import tracking.ListenerLogger;
// Cut from src/main/java/app/billing/purchase/DispatchRunnable.java: kinds 1, 2 and default: Firestore ActivityScope, GrpcCallProvider and Storage listener lambdas (library, no app caller)
            case 1:
                /**
                 * Case 1 adds the given Runnable to the listener holder of a headless support
                 * fragment kept under a fixed tag, creating that fragment when none is usable.
                 */
                FragmentActivity activity = (FragmentActivity) this.first;
                Runnable handler = (Runnable) this.second;
                String tag = "FirestoreOnStopObserverSupportFragment";
                Object fragment_ = activity.getSupportFragmentManager().I(tag);
                FirestoreOnStopObserver.FirestoreOnStopSupportFragment fragment = FirestoreOnStopObserver.castFragment(FirestoreOnStopObserver.FirestoreOnStopSupportFragment.class, fragment_, tag);
                /**
                 * A missing fragment, or one being removed, is replaced: a new one is added under
                 * the same tag, and the manager's C(true) and J() run before it is used.
                 */
                if (fragment == null || fragment.mRemoving) {
                    FirestoreOnStopObserver.FirestoreOnStopSupportFragment firestoreOnStopSupportFragment = new FirestoreOnStopObserver.FirestoreOnStopSupportFragment();
                    FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                    BackStackRecord backStackRecord =
                            new BackStackRecord(supportFragmentManager);
                    backStackRecord.doAddOp(0, firestoreOnStopSupportFragment, tag, 1);
                    backStackRecord.k();
                    FragmentManager supportFragmentManager2 = activity.getSupportFragmentManager();
                    supportFragmentManager2.C(true);
                    supportFragmentManager2.J();
                    fragment = firestoreOnStopSupportFragment;
                }

                FirestoreOnStopObserver.ObserverListenerHolder holder = fragment.callbacks;
                /**
                 * The add is done while holding the holder's own monitor, the same way
                 * MultiTaskRunnable kind 2 adds to its holder.
                 */
                synchronized (holder) {
                    holder.listeners.add(handler);
                    return;
                }
            case 2:
                GrpcCallProvider grpcCallProvider = (GrpcCallProvider) this.first;
                ChannelState channelState = (ChannelState) this.second;
                /**
                 * Case 2 does no work inline; it queues a TaskRunnable of kind 3 with the provider
                 * and channel state on the provider's asyncQueue.
                 */
                grpcCallProvider.asyncQueue.enqueueAndForget(new TaskRunnable(grpcCallProvider, channelState, 3));
                return;
            default:
                ListenerRegistry listenerRegistry = (ListenerRegistry) this.first;
                Object listener = this.second;
                /**
                 * A null listener throws NullPointerException with the message null reference
                 * before the lock is taken.
                 */
                Objects.requireNonNull(listener, "null reference");
                /**
                 * Under the owner's lock, the listener is dropped from both the queued and active
                 * collections and then logged, so the three steps happen together relative to
                 * other holders of that lock.
                 */
                synchronized (listenerRegistry.owner.lock) {
                    listenerRegistry.queuedListeners.remove(listener);
                    listenerRegistry.listeners.remove(listener);
                    ListenerLogger.instance.onListenerRemoved(listener);
                }
                return;
