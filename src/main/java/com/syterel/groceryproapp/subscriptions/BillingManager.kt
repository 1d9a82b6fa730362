/*
 * Manages a Play Billing client for subscriptions: it builds and connects the client on demand,
 * runs queued work once setup succeeds, and passes purchases and SKU details to one
 * BillingListener. It follows the process lifecycle, so ON_START connects and runs a
 * MultiTaskRunnable, and ON_STOP ends and drops the client. Purchase updates from
 * onPurchasesUpdated are validated on a background dispatcher under a mutex through
 * SubscriptionValidator. Listener callbacks for purchases are posted on the main thread.
 * isConnected and pendingRetry track connection state, and a failed setup sets pendingRetry so
 * that a later onDisconnected queries purchases again.
 */
package com.syterel.groceryproapp.subscriptions

import android.app.Activity
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import app.billing.purchase.BillingFlowCallbacks
import app.billing.purchase.PurchaseFlowRunnable
import app.billing.purchase.PurchaseLauncher
import app.billing.purchase.QueryOrProvideRunnable
import app.billing.purchase.SubscriptionValidator
import app.ui.callbacks.MultiTaskRunnable
import app.ui.callbacks.TaskRunnable
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.google.firebase.functions.FirebaseFunctions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import skus.Skus

class BillingManager(val context: Context)  : PurchasesUpdatedListener, LifecycleObserver, BillingFlowCallbacks {
    @JvmField
    var listener: BillingListener? = null
    /**
     * Null means no client exists yet; runWhenConnected treats any non-null client as usable, even
     * one whose setup has not finished.
     */
    @JvmField
    var billingClient: BillingClient? = null
    @JvmField
    var isConnected = false
    /**
     * Set only when setup fails and cleared only by destroy; it decides whether onDisconnected
     * re-queries purchases.
     */
    @JvmField
    var pendingRetry = false
    val verifier = SubscriptionValidator(context)
    @JvmField
    val skuList = if (BillingClient.SkuType.SUBS == BillingClient.SkuType.INAPP) {
        throw IllegalStateException("no in app purchases")
    } else {
        Skus.SUBS
    }.toList()


    /**
     * Makes overlapping verification passes run one after another instead of calling the validator
     * concurrently.
     */
    val mutex = Mutex()

    init {
        // Registering with the process lifecycle ties start and destroy to the whole app entering
        // and leaving the foreground.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    /**
     * The listener's purchaseToken, or an empty string, goes to the validator with each purchase's
     * own data and token. A purchase is kept only if the result is not 6666 and its state is
     * PURCHASED. Example: three purchases, one PENDING and one returning 6666, give a one-element
     * list.
     */
    suspend fun verifyPurchases(manager: BillingManager, purchases: List<Purchase>, notify: Boolean) {

        val verifiedPurchases = ArrayList<Purchase>()
        val purchaseToken = manager.listener?.purchaseToken ?: ""
        manager.mutex.withLock {
            for (purchase in purchases) {
                println("TEST: Verifying ${Skus.sku(purchase)}")
                val result = manager.verifier.validate(purchase.originalJson, purchase.signature,Skus.sku(purchase),purchase.purchaseToken,purchaseToken)
                if (result !=  6666) {
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        verifiedPurchases.add(purchase)
                    }

                }
            }
        }
        if (notify) {

                MainScope().launch(Dispatchers.Main) {
                        manager.listener?.onPurchasesProcessed(verifiedPurchases)
                }

        }
    }

    /**
     * Only an OK response is handled; any other code, user cancellation included, is ignored. A
     * null or empty list is reported at once as empty. Otherwise the purchases are verified
     * without notifying, and onDisconnected then re-queries only if an earlier setup failed.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            if (purchases == null || purchases.isEmpty()) {
                MainScope().launch(Dispatchers.Main) {
                    listener?.onPurchasesProcessed(emptyList())
                }
                return
            }
            processPurchases(purchases, false)
            onDisconnected()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun destroy() {
        if (billingClient?.isReady == true) {
            billingClient?.endConnection()
        }
        billingClient = null
        isConnected = false
        pendingRetry = false
    }

    /**
     * With an existing client the runnable runs at once. Otherwise the validator gets a
     * FirebaseFunctions instance, a client is built with pending purchases and this as the update
     * listener, and the runnable waits for setup.
     */
    fun runWhenConnected(runnable: Runnable) {
        if (billingClient != null) {
            runnable.run()
        } else {
            verifier.functions = FirebaseFunctions.getInstance()
            billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this).build()
            connectBillingClient(runnable)
        }
    }

 /**
  * Non-empty lists are verified on Dispatchers.Default; an empty list goes straight to the
  * listener on the main thread.
  */
 fun processPurchases(purchases: List<Purchase>, notify: Boolean) {
        if (purchases.isNotEmpty()) {
            MainScope().launch(Dispatchers.Default) {
                verifyPurchases(this@BillingManager, purchases, notify)
            }
        } else {
            MainScope().launch(Dispatchers.Main) {
                listener?.onPurchasesProcessed(purchases)
            }
        }
    }

    /**
     * On OK the runnable runs inside the setup callback. On failure it is dropped, pendingRetry is
     * set and the listener is told. A later service disconnect only clears isConnected and leaves
     * billingClient set.
     */
    fun connectBillingClient(runnable:Runnable) {
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                val responseCode = billingResult.getResponseCode()
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    isConnected = true
                    runnable.run()
                } else {
                    pendingRetry = true
                    listener?.onConnectionFailed()

                }
            }

            override fun onBillingServiceDisconnected() {
                isConnected = false
            }
        })
    }


    override fun launchBillingFlow(activity: Activity, sku: SkuDetails, skuId: String, userId: String) {
       // The PurchaseLauncher is wrapped in a PurchaseFlowRunnable so that the purchase flow waits
       // until a client exists.
       val  runnable = PurchaseLauncher(this, userId, sku, activity)
        runWhenConnected(PurchaseFlowRunnable(this, runnable))
    }

    override fun onDisconnected() {
        if (!pendingRetry ) {
            return
        }
        queryPurchases()
    }

    override fun queryPurchases() {
        val runnable = TaskRunnable(this, 1)
        runWhenConnected(QueryOrProvideRunnable(this, runnable, 0))
    }

    /**
     * With no client the null-safe chain yields null, which never equals OK, so this returns
     * false.
     */
    override fun isSupported(): Boolean =
        billingClient?.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)?.responseCode == BillingClient.BillingResponseCode.OK

    // A client that is not ready is dropped, so the next runWhenConnected builds and connects a fresh one.
    fun resetConnection() {
        if (billingClient?.isReady != true) {
            billingClient = null
            isConnected = false
        }
    }

    // The loaded SKU details go to the listener; a null list is dropped.
    fun handlePurchases(skuDetails: List<*>?) {
        if (skuDetails != null) {
            listener?.onSkuDetailsLoaded(skuDetails.filterIsInstance<SkuDetails>())
        }
    }

    override fun setListener(listener: BillingManager.BillingListener) {
       this.listener = listener
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun start() {
        runWhenConnected(MultiTaskRunnable(this,1))
    }



    /**
     * purchaseToken is read at the start of each verification pass, so changing it affects only
     * later passes.
     */
    interface BillingListener {

        fun onSkuDetailsLoaded(skus: List<SkuDetails>)
        fun onPurchasesProcessed(purchases: List<Purchase>?)
        val purchaseToken: String?
        val userId: String?

        fun onConnectionFailed()
        fun onDisconnected()
    }

}
