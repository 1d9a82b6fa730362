// Cut from src/main/java/app/billing/purchase/MultiTaskRunnable.java: imports used only by the library code below
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.text.TextUtils;

import androidx.lifecycle.q_2;

// Cut from src/main/java/app/billing/purchase/MultiTaskRunnable.java: imports used only by the library code below
import events.PurchaseEvent;
import events.PurchaseEventListener;

import firestore.FirestoreOnStopObserver;

import grpc.ChannelState;
import grpc.GrpcMetadata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

import billingapi.BillingClientCallback;
import billingapi.BillingClientRequest;
import billingapi.BillingResponseCodes;
import billingapi.BillingResult;
import billingapi.SkuDetailsParams;

import logging.Logger;
import playbilling.BillingLogger;
import remote.AbstractStream;
import remote.GrpcCallProvider;
import remote.HeaderAllowlist;
// Cut from src/main/java/app/billing/purchase/MultiTaskRunnable.java: kind 0: inlined BillingClientImpl.querySkuDetailsAsync internals; replaced by billingClient.querySkuDetailsAsync(params, listener)
                BillingClientImpl clientImpl = (BillingClientImpl) billingClient;
                /**
                 * Kind 0 queries SKU details. When clientImpl.a() returns false, this disconnected
                 * result is reported straight to the listener with a null list, and nothing is
                 * queued.
                 */
                BillingResult billingResult = BillingResponseCodes.SERVICE_DISCONNECTED;
                if (!clientImpl.a()) {
                    listener.onPurchasesUpdated(billingResult, null);
                    return;
                }
                String str = "subs";
                if (TextUtils.isEmpty(str)) {
                    BillingLogger.warn("BillingClient", "Please fix the input params. SKU type can't be empty.");
                    listener.onPurchasesUpdated(BillingResponseCodes.EMPTY_SKU_TYPE, null);
                    return;
                }
                /**
                 * Each SKU string in arrayList becomes a SkuDetailsParams. A null or empty string
                 * throws IllegalArgumentException, so one bad SKU aborts the whole query before
                 * anything is sent.
                 */
                ArrayList arrayList2 = new ArrayList();
                Iterator it = arrayList.iterator();
                /**
                 * The loop ends only through the returns after the list is exhausted, or through
                 * the throw.
                 */
                while (true) {
                    BillingResult result;
                    if (it.hasNext()) {
                        q_2 skuBuilder = new q_2(2);
                        skuBuilder.t = (String) it.next();
                        if (!TextUtils.isEmpty((String) skuBuilder.t)) {
                            arrayList2.add(new SkuDetailsParams((String) skuBuilder.t));
                        } else {
                            throw new IllegalArgumentException("SKU must be set.");
                        }
                    } else {
                        // With all SKUs converted, one BillingClientRequest carrying the type and
                        // the whole list is submitted through clientImpl.e, with 30000L and a
                        // BillingClientCallback for the same listener.
                        Future future = clientImpl.e(new BillingClientRequest(clientImpl, str, arrayList2, listener), 30000L, new BillingClientCallback(listener, 0), clientImpl.b());
                        // When no future comes back, the result of clientImpl.d() is reported to
                        // the listener at once; otherwise this returns without reporting anything
                        // here.
                        if (future == null) {
                            result = clientImpl.d();
                            listener.onPurchasesUpdated(result, null);
                            return;
                        }
                        return;
                    }
                }
// Cut from src/main/java/app/billing/purchase/MultiTaskRunnable.java: kinds 1-4: Firebase event dispatch, Firestore ActivityScope, stream header log and GrpcCallProvider timer (library, no app caller)
            case 1:
                /**
                 * Kind 1: the entry's key is the listener to notify; the entry's value is not
                 * read.
                 */
                Map.Entry entry = (Map.Entry) this.first;
                PurchaseEvent purchaseEvent = (PurchaseEvent) this.second;
                PurchaseEventListener purchaseEventListener = (PurchaseEventListener) entry.getKey();
                purchaseEventListener.onEvent(purchaseEvent);
                return;
            /**
             * Kind 2 is the platform-fragment form of DispatchRunnable kind 1: the Runnable is
             * added to the listener holder of a headless fragment found under a fixed tag.
             */
            case 2:
                Activity activity = (Activity) this.first;
                Runnable handler = (Runnable) this.second;
                FragmentManager fragmentManager = activity.getFragmentManager();
                String tag = "FirestoreOnStopObserverFragment";
                Fragment fragment_ = fragmentManager.findFragmentByTag(tag);
                FirestoreOnStopObserver.FirestoreOnStopFragment fragment = FirestoreOnStopObserver.castFragment(FirestoreOnStopObserver.FirestoreOnStopFragment.class, fragment_, tag);
                /**
                 * An absent or removing fragment is replaced. commitAllowingStateLoss lets the add
                 * proceed even after the activity saved its state, and executePendingTransactions
                 * runs it at once, so the fragment is attached before use.
                 */
                if (fragment == null || fragment.isRemoving()) {
                    FirestoreOnStopObserver.FirestoreOnStopFragment firestoreOnStopFragment = new FirestoreOnStopObserver.FirestoreOnStopFragment();
                    activity.getFragmentManager().beginTransaction().add(firestoreOnStopFragment, tag).commitAllowingStateLoss();
                    activity.getFragmentManager().executePendingTransactions();
                    fragment = firestoreOnStopFragment;
                }

                FirestoreOnStopObserver.ObserverListenerHolder holder = fragment.callbacks;
                synchronized (holder) {
                    holder.listeners.add(handler);
                    return;
                }
            case 3:
                /**
                 * Kind 3 logs received stream headers, keeping only names found in
                 * HeaderAllowlist.HEADERS.
                 */
                AbstractStream.StreamObserver observer = (AbstractStream.StreamObserver) this.first;
                GrpcMetadata grpcMetadata = (GrpcMetadata) this.second;
                HashMap hashMap = new HashMap();
                Set<String> keys;
                /**
                 * Empty metadata yields an empty set, so no value lookup is made and nothing is
                 * logged.
                 */
                if (grpcMetadata.isEmpty()) {
                    keys = Collections.emptySet();
                } else {
                    HashSet<String> nameSet = new HashSet<>(grpcMetadata.size);
                    for (int i = 0; i < grpcMetadata.size; i++) {
                        // Names are raw bytes; String(byte[], int hibyte) with 0 maps each byte to
                        // the char of the same unsigned value, which fits ASCII header names.
                        nameSet.add(new String(grpcMetadata.name(i), 0));
                    }
                    keys = Collections.unmodifiableSet(nameSet);
                }
                for (String str2 : keys) {
                    Set<String> allowed = HeaderAllowlist.HEADERS;
                    // The allowlist test uses the lower-cased name, with Locale.ENGLISH so the
                    // device locale can't change the result, but the map keeps the name as
                    // received. For example, Content-Type is tested as content-type and stored as
                    // Content-Type.
                    String toLowerCase = str2.toLowerCase(Locale.ENGLISH);
                    if (((HashSet) allowed).contains(toLowerCase)) {
                        // The value is read back with an ASCII-string key built from the same
                        // name.
                        hashMap.put(str2, (String) grpcMetadata.get(GrpcMetadata.Key.of(str2, GrpcMetadata.ASCII_STRING_MARSHALLER)));
                    }
                }
                /**
                 * Logs only if at least one allowlisted header was present; the stream is
                 * identified by its class name and its identity hash printed in hex.
                 */
                if (!hashMap.isEmpty()) {
                    AbstractStream stream = observer.outer;
                    Logger.log(1, stream.getClass().getSimpleName(), "(%x) Stream received headers: %s", Integer.valueOf(System.identityHashCode(stream)), hashMap);
                    return;
                }
                return;
            default:
                /**
                 * Default kind runs when the connectivity attempt timer has elapsed: it logs,
                 * clears the provider's timer, and then queues a CallbackRunnable of kind 3 with
                 * the channel state on the asyncQueue.
                 */
                GrpcCallProvider grpcCallProvider = (GrpcCallProvider) this.first;
                ChannelState channelState = (ChannelState) this.second;
                Logger.log(1, "GrpcCallProvider", "connectivityAttemptTimer elapsed. Resetting the channel.");
                grpcCallProvider.clearConnectivityAttemptTimer();
                grpcCallProvider.asyncQueue.enqueueAndForget(new CallbackRunnable(grpcCallProvider, channelState, 3));
                return;
