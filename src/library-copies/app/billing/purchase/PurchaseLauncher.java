// Cut from src/main/java/app/billing/purchase/PurchaseLauncher.java: imports used only by the inlined BillingClientImpl code below
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
// Cut from src/main/java/app/billing/purchase/PurchaseLauncher.java: imports used only by the inlined BillingClientImpl code below
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import r2.m_2;
import r2.s_2;

// Cut from src/main/java/app/billing/purchase/PurchaseLauncher.java: inlined SubscriptionUpdateParams.Builder.build() check
            if (TextUtils.isEmpty(oldPurchaseToken) && TextUtils.isEmpty((CharSequence)null)) {
                // Throws IllegalArgumentException whenever oldPurchaseToken is null or empty.
                throw new IllegalArgumentException(
                    "Old SKU purchase token/id must be provided.");
            }
// Cut from src/main/java/app/billing/purchase/PurchaseLauncher.java: run: inlined BillingClientImpl.launchBillingFlow internals; replaced by client.launchBillingFlow(activity, flowParams)
            BillingClientImpl billingClient = (BillingClientImpl) client;
            /**
             * Each failure branch sets this before its break, and the single report after the loop
             * delivers it.
             */
            BillingResult billingResult;
            
            /**
             * This loop runs at most once. Every failure breaks out to the billingClient.c call
             * after it, while a started flow or a nonzero response code returns directly and skips
             * that call.
             */
            do {
                // A client that isn't ready fails at once with r2.i_2.j, the same result later
                // used for unexpected exceptions.
                if (!billingClient.isReady()) {
                    billingResult = r2.i_2.j;
                    break;
                }
                
                ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
                skuDetailsList.addAll(flowParams.f);
                
                // flowParams.f must hold at least one SkuDetails; an empty list makes get(0) throw
                // IndexOutOfBoundsException, which is not caught here. The first item's type
                // stands for the whole purchase in the checks and in the request.
                SkuDetails firstSku = skuDetailsList.get(0);
                String skuType = firstSku.getType();
                
                // A subs purchase is refused when h is false; only the first item's type is
                // tested.
                if (skuType.equals("subs") && !billingClient.h) {
                    h6.a_2.f("BillingClient", "Current client doesn't support subscriptions.");
                    billingResult = r2.i_2.l;
                    break;
                }
                
                // Any of g, b, d, e or a being set counts as extra params, and with k false they
                // are refused. So the m_2 path below, which takes no flowParams, is reached only
                // when none of them is set.
                boolean hasParams = flowParams.g || flowParams.b != null || 
                        flowParams.d != null || flowParams.e != 0 || flowParams.a;
                
                if (hasParams && !billingClient.k) {
                    h6.a_2.f("BillingClient", "Current client doesn't support extra params for buy intent.");
                    billingResult = r2.i_2.f;
                    break;
                }
                
                // Several items at once need r to be true.
                if (skuDetailsList.size() > 1 && !billingClient.r) {
                    h6.a_2.f("BillingClient", "Current client doesn't support multi-item purchases.");
                    billingResult = r2.i_2.m;
                    break;
                }

                // Builds a comma-separated list for log messages from each item's string form,
                // with no separator after the last item; items X and Y give X, Y.
                String skuListStr = "";
                for (int j = 0; j < skuDetailsList.size(); j++) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(String.valueOf(skuListStr));
                    sb.append(String.valueOf(skuDetailsList.get(j)));
                    skuListStr = sb.toString();
                    
                    if (j < skuDetailsList.size() - 1) {
                        skuListStr = String.valueOf(skuListStr).concat(", ");
                    }
                }
                
                // The StringBuilder size is only an initial capacity; longer text still fits.
                h6.a_2.e("BillingClient", 
                    new StringBuilder(
                        41 + String.valueOf(skuListStr).length() + skuType.length())
                            .append("Constructing buy intent for ")
                            .append(skuListStr)
                            .append(", item type: ")
                            .append(skuType)
                            .toString());
                
                Callable callable;
                
                // With k true, the request carries an extras Bundle and goes through s_2;
                // otherwise m_2 gets only the first item and its type.
                if (billingClient.k) {
                    boolean subItemsUpdate = billingClient.m;
                    boolean enablePendingPurchases = billingClient.s;
                    String library = billingClient.b;
                    
                    // playBillingLibraryVersion is always set from billingClient.b; each other key
                    // is added only when its source value is set.
                    Bundle extraParams = new Bundle();
                    extraParams.putString("playBillingLibraryVersion", library);
                    if (flowParams.e != 0) {
                        extraParams.putInt("prorationMode", flowParams.e);
                    }
                    if (!TextUtils.isEmpty(flowParams.b)) {
                        extraParams.putString("accountId", flowParams.b);
                    }
                    if (!TextUtils.isEmpty(flowParams.d)) {
                        extraParams.putString("obfuscatedProfileId", flowParams.d);
                    }
                    if (flowParams.g) {
                        extraParams.putBoolean("vr", true);
                    }
                    if (!TextUtils.isEmpty(null)) {
                        extraParams.putStringArrayList("skusToReplace", 
                            new ArrayList<>(Arrays.asList(new String[]{null})));
                    }
                    if (!TextUtils.isEmpty(flowParams.c)) {
                        extraParams.putString("oldSkuPurchaseToken", flowParams.c);
                    }
                    if (!TextUtils.isEmpty(null)) {
                        extraParams.putString("oldSkuPurchaseId", (String) null);
                    }
                    if (!TextUtils.isEmpty((CharSequence) null)) {
                        extraParams.putString("paymentsPurchaseParams", (String) null);
                    }
                    // enablePendingPurchases is sent only when both m and s are true.
                    if (subItemsUpdate && enablePendingPurchases) {
                        extraParams.putBoolean("enablePendingPurchases", true);
                    }

                    // The four offer lists below get one entry per item, empty or zero when a
                    // value is absent, so their indexes match the SKU list. skuDetailsTokenList
                    // gets only non-empty tokens and may be shorter.
                    ArrayList<String> skuDetailsTokenList = new ArrayList<>();
                    ArrayList<String> offerIdTokenList = new ArrayList<>();
                    ArrayList<String> offerIdList = new ArrayList<>();
                    ArrayList<Integer> offerTypeList = new ArrayList<>();
                    ArrayList<String> docidList = new ArrayList<>();
                    // Each flag turns true once any item supplies a non-empty value, and it
                    // decides below whether its list is sent at all. hasOfferType is an int used
                    // the same way.
                    boolean hasOfferIdToken = false;
                    boolean hasOfferId = false;
                    int hasOfferType = 0;
                    boolean hasDocid = false;

                    int skuDetailsCount = skuDetailsList.size();
                    for (int j = 0; j < skuDetailsCount; j++) {
                        SkuDetails sku = skuDetailsList.get(j);
                        if (!sku.b.optString("skuDetailsToken").isEmpty()) {
                            skuDetailsTokenList.add(sku.b.optString("skuDetailsToken"));
                        }

                        String offerIdToken;
                        // offer_id_token is read from the raw JSON in sku.a rather than from the
                        // parsed sku.b. If that JSON does not parse, the token stays empty and
                        // counts as absent.
                        String rawJson = sku.a;
                        offerIdToken = "";
                        try {
                            offerIdToken = new JSONObject(rawJson).optString("offer_id_token");
                        } catch (JSONException e) {
                        }

                        String offerId = sku.b.optString("offer_id");
                        int type = sku.b.optInt("offer_type");
                        String docid = sku.b.optString("serializedDocid");

                        offerIdTokenList.add(offerIdToken);
                        hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
                        offerIdList.add(offerId);
                        hasOfferId |= !TextUtils.isEmpty(offerId);
                        offerTypeList.add(type);
                        hasOfferType |= (type != 0) ? 1 : 0;
                        hasDocid |= !TextUtils.isEmpty(docid);
                        docidList.add(docid);
                    }

                    if (!skuDetailsTokenList.isEmpty()) {
                        extraParams.putStringArrayList("skuDetailsTokens", skuDetailsTokenList);
                    }
                    // If any item has an offer-id token, p must be true; otherwise the launch
                    // fails with r2.i_2.g before any request is made.
                    if (hasOfferIdToken) {
                        if (!billingClient.p) {
                            billingResult = r2.i_2.g;
                            break;
                        }
                        extraParams.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokenList);
                    }
                    if (hasOfferId) {
                        extraParams.putStringArrayList("SKU_OFFER_ID_LIST", offerIdList);
                    }
                    if (hasOfferType != 0) {
                        extraParams.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypeList);
                    }
                    if (hasDocid) {
                        extraParams.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", docidList);
                    }

                    // The package name comes from the first item only; when present, it also makes
                    // the 15 choice of apiVersion below possible.
                    boolean hasPackageName = false;
                    if (!TextUtils.isEmpty(firstSku.c())) {
                        extraParams.putString("skuPackageName", firstSku.c());
                        hasPackageName = true;
                    }
                    if (!TextUtils.isEmpty((CharSequence) null)) {
                        extraParams.putString("accountName", (String) null);
                    }

                    // The first item travels in the callable itself, and the rest go here by
                    // position. With three items, additionalSkus and additionalSkuTypes each hold
                    // the second and third.
                    if (skuDetailsList.size() > 1) {
                        ArrayList<String> additionalSkuIds = new ArrayList<>(skuDetailsList.size() - 1);
                        ArrayList<String> additionalSkuTypes = new ArrayList<>(skuDetailsList.size() - 1);
                        for (int k = 1; k < skuDetailsList.size(); k++) {
                            additionalSkuIds.add(skuDetailsList.get(k).getSku());
                            additionalSkuTypes.add(skuDetailsList.get(k).getType());
                        }
                        extraParams.putStringArrayList("additionalSkus", additionalSkuIds);
                        extraParams.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                    }

                    // PROXY_PACKAGE is read from the intent that started the activity. If the
                    // named package is not installed, its version is recorded as package not found
                    // instead of failing.
                    Intent intent = activity.getIntent();
                    if (!TextUtils.isEmpty(intent.getStringExtra("PROXY_PACKAGE"))) {
                        String proxyPackage = activity.getIntent().getStringExtra("PROXY_PACKAGE");
                        extraParams.putString("proxyPackage", proxyPackage);
                        try {
                            String versionName = billingClient.e.getPackageManager()
                                .getPackageInfo(proxyPackage, 0).versionName;
                            extraParams.putString("proxyPackageVersion", versionName);
                        } catch (PackageManager.NameNotFoundException e) {
                            extraParams.putString("proxyPackageVersion", "package not found");
                        }
                    }

                    // The case is chosen in order: q with a package name gives 15, else m gives 9,
                    // else g gives 7, and otherwise 6. For example, q false, m false and g true
                    // give 7.
                    int apiVersion;
                    if (billingClient.q && hasPackageName) {
                        apiVersion = 15;
                    } else if (billingClient.m) {
                        apiVersion = 9;
                    } else {
                        apiVersion = flowParams.g ? 7 : 6;
                    }

                    callable = new s_2(billingClient, apiVersion, firstSku, skuType, flowParams, extraParams);
                } else {
                    callable = new m_2(billingClient, firstSku, skuType);
                }
                
                // The callable runs through billingClient.e with billingClient.c, and this thread
                // then waits at most 5000 ms for the Bundle.
                Future<Bundle> future = billingClient.e(callable, 5000L, null, billingClient.c);
                try {
                    Bundle bundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                    int responseCode = h6.a_2.a(bundle, "BillingClient");
                    h6.a_2.d(bundle, "BillingClient");
                    
                    // A nonzero code is logged and sent to billingClient.c as a new BillingResult
                    // holding that code in a. The method then returns, skipping the report after
                    // the loop.
                    if (responseCode != 0) {
                        h6.a_2.f("BillingClient", 
                            new StringBuilder(52)
                                .append("Unable to buy item, Error response code: ")
                                .append(responseCode)
                                .toString());
                        BillingResult errorResult = new BillingResult();
                        errorResult.a = responseCode;
                        billingClient.c(errorResult);
                        return;
                    }
                    
                    // On code 0, the BUY_INTENT PendingIntent from the bundle is handed to
                    // ProxyBillingActivity, which is started from the caller's activity.
                    Intent buyIntent = new Intent(activity, ProxyBillingActivity.class);
                    buyIntent.putExtra("BUY_INTENT", (PendingIntent) bundle.getParcelable("BUY_INTENT"));
                    activity.startActivity(buyIntent);
                } catch (TimeoutException | CancellationException timeoutEx) {
                    // A timeout or cancellation while waiting logs the SKU list and fails with
                    // r2.i_2.k.
                    int skuListLength = String.valueOf(skuListStr).length();
                    h6.a_2.f("BillingClient", 
                        new StringBuilder(skuListLength + 68)
                            .append("Time out while launching billing flow: ; for sku: ")
                            .append(skuListStr)
                            .append("; try to reconnect")
                            .toString());
                    billingResult = r2.i_2.k;
                    break;
                } catch (Exception ex) {
                    // Any other exception fails with r2.i_2.j, including one thrown by
                    // getParcelable or startActivity, since both run inside the try.
                    int skuListLength = String.valueOf(skuListStr).length();
                    h6.a_2.f("BillingClient", 
                        new StringBuilder(skuListLength + 69)
                            .append("Exception while launching billing flow: ; for sku: ")
                            .append(skuListStr)
                            .append("; try to reconnect")
                            .toString());
                    billingResult = r2.i_2.j;
                    break;
                }
                
                // The flow was started; the success result is not reported to the client
                billingResult = r2.i_2.i;
                return;
            } while (true);

            /**
             * Every break lands here, so each failure is reported exactly once through
             * billingClient.c.
             */
            billingClient.c(billingResult);
