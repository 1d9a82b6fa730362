package app.grocery.core;

import android.content.Context;

import com.syterel.groceryproapp.R;
import com.syterel.groceryproapp.models.Database;
import com.android.billingclient.api.SkuDetails;

import java.util.Map;
import java.util.Set;

/**
 * Exposes purchase product ids and SKU details. Any error is shown through the query text and an
 * ERROR load state.
 */
public final class SubscriptionViewModel extends SearchViewModel implements Database.DataListener {
    public final String gracePeriodMessage;
    public final String notSupportedMessage;
    public final String errorMessage;
    public final androidx.lifecycle.r_2<Set<String>> productIds = new androidx.lifecycle.r_2<>();
    public final androidx.lifecycle.r_2<Map<String, SkuDetails>> skuDetails = new androidx.lifecycle.r_2<>();

    public static final class ViewModelFactory extends androidx.lifecycle.b0_2.d_2 {
        public final Context context;

        public ViewModelFactory(Context c) {
            this.context = c;
        }

        @Override
        public <T extends androidx.lifecycle.a0_2> T a(Class<T> modelClass) {
            ya.c_2.d(modelClass, "modelClass");
            return (T) new SubscriptionViewModel(this.context, null);
        }
    }

    public SubscriptionViewModel(Context c, ya.a_2 defaultConstructorMarker) {
        super(c);

        String string = c.getString(R.string.grace_period_msg);
        ya.c_2.c(string, "c.getString(R.string.grace_period_msg)");
        gracePeriodMessage = string;
        String string2 = c.getString(R.string.subscriptions_not_supported);
        ya.c_2.c(string2, "c.getString(R.string.subscriptions_not_supported)");
        notSupportedMessage = string2;
        String string3 = c.getString(R.string.subscription_error);
        ya.c_2.c(string3, "c.getString(R.string.subscription_error)");
        errorMessage = string3;
    }

    public final boolean isBillingSupported() {
        return database.billing.isSupported();
    }

    // Not supported.
    @Override
    public void onUpdate() {
        setQuery(notSupportedMessage);
        loadState.j(LoadState.ERROR);
    }

    @Override
    public void onRefresh() {
        // Purchases taken from the cache are treated as unsupported billing.
        if(database.purchasesFromCache) {
            onUpdate();
        } else {
            Map<String, SkuDetails> map = database.skuDetailsMap;
            // An empty SKU map is reported as an error rather than shown as an empty list.
            if(map.isEmpty()) {
                setQuery(errorMessage);
                loadState.j(LoadState.ERROR);
            } else {
                skuDetails.j(map);
                loadState.j(LoadState.LOADED);
            }
        }
    }

    @Override
    public void onSync() {
        if (database.purchasesFromCache) {
            onUpdate();
        } else {
            productIds.j(database.purchaseTokens.keySet());
        }
    }
}
