/*
 * Turns billing callbacks from the Database into LiveData for a subscription screen, with three
 * localized messages read at construction. onStoreReady publishes SKU details when any are
 * available. onPurchasesUpdated publishes the owned product ids, taken as the keys of
 * purchaseTokens. When purchases come from cache, both callbacks take the billing-unavailable path
 * instead.
 */
package app.grocery.core;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.syterel.groceryproapp.R;
import com.syterel.groceryproapp.models.Database;
import com.android.billingclient.api.SkuDetails;

import java.util.Map;
import java.util.Set;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Exposes purchase product ids and SKU details. Any error is shown through the message and an
 * ERROR load state.
 */
public final class SubscriptionViewModel extends BaseViewModel implements Database.DataListener {
    public final String gracePeriodMessage;
    public final String notSupportedMessage;
    public final String errorMessage;
    public final MutableLiveData<Set<String>> productIds = new MutableLiveData<>();
    public final MutableLiveData<Map<String, SkuDetails>> skuDetails = new MutableLiveData<>();

    /**
     * create ignores modelClass and always returns a SubscriptionViewModel, so this factory only
     * suits that class.
     */
    public static final class ViewModelFactory extends ViewModelProvider.NewInstanceFactory {
        public final Context context;

        public ViewModelFactory(Context c) {
            this.context = c;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            Intrinsics.checkNotNullParameter(modelClass, "modelClass");
            return (T) new SubscriptionViewModel(this.context, null);
        }
    }

    public SubscriptionViewModel(Context c, DefaultConstructorMarker marker) {
        super(c);

        String gracePeriod = c.getString(R.string.grace_period_msg);
        Intrinsics.checkNotNullExpressionValue(gracePeriod, "c.getString(R.string.grace_period_msg)");
        gracePeriodMessage = gracePeriod;
        String notSupported = c.getString(R.string.subscriptions_not_supported);
        Intrinsics.checkNotNullExpressionValue(notSupported, "c.getString(R.string.subscriptions_not_supported)");
        notSupportedMessage = notSupported;
        String error = c.getString(R.string.subscription_error);
        Intrinsics.checkNotNullExpressionValue(error, "c.getString(R.string.subscription_error)");
        errorMessage = error;
    }

    public final boolean isBillingSupported() {
        return database.billing.isSupported();
    }

    // Not supported.
    @Override
    public void onBillingUnavailable() {
        setMessage(notSupportedMessage);
        loadState.setValue(LoadState.ERROR);
    }

    @Override
    public void onStoreReady() {
        // Purchases read from cache are treated as billing being unsupported, giving the
        // not-supported message and an ERROR state.
        if(database.purchasesFromCache) {
            onBillingUnavailable();
        } else {
            Map<String, SkuDetails> map = database.skuDetailsMap;
            // An empty SKU map is reported as an error rather than as a loaded but empty store.
            if(map.isEmpty()) {
                setMessage(errorMessage);
                loadState.setValue(LoadState.ERROR);
            } else {
                skuDetails.setValue(map);
                loadState.setValue(LoadState.LOADED);
            }
        }
    }

    @Override
    public void onPurchasesUpdated() {
        if (database.purchasesFromCache) {
            onBillingUnavailable();
        } else {
            productIds.setValue(database.purchaseTokens.keySet());
        }
    }
}
