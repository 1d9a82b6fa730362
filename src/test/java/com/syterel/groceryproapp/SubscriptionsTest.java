/*
 * Runs the whole app under Robolectric from MainActivity to check the subscription tiers, their
 * limits and the ad banner. Before each test, freshInstall rebuilds the default FirebaseApp,
 * clears the Database singleton and resets the static consent state of AdManager. startApp then
 * polls until Database reports every section loaded. Tests feed purchases straight into
 * BillingManager.processPurchases, or seed SharedPreferences before start. Calling freshInstall
 * and then startApp inside a test acts as a restart of the app. freshInstall leaves preferences
 * alone, so the seeded values outlive it.
 */
package com.syterel.groceryproapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.syterel.groceryproapp.models.Database;
import com.syterel.groceryproapp.subscriptions.BillingManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import app.ui.callbacks.AdManager;
import calendar.SimpleDate;

/** Subscriptions and ads (jobs.md no. 34-35), run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionsTest {

    /** A fresh install: signed out, and the app's Database singleton not built yet. */
    @Before
    public void freshInstall() throws Exception {
        // Without clearing first, initializeApp would throw IllegalStateException because the
        // default app already exists from an earlier test.
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        // The field is private and static, hence reflection and a null target. Nulling it makes
        // the next Database.getInstance build a new database.
        Field instance = Database.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The ad consent state of a new process.
        AdManager.consentStatus = ConsentStatus.UNKNOWN;
        AdManager.eeaState = -1;
        AdManager.isLoading = false;
        // A time zone the consent code counts as possibly in the EEA, so consent is asked for.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
    }

    /**
     * Runs every task now queued on the main looper; Robolectric does not run them by itself.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 300 times, each an idle plus a 10 ms sleep that lets background threads
        // post results, so the wait is about three seconds plus task time. If the condition
        // already holds, the loop body never runs.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so one that turns true during the
        // last sleep still passes.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** The app's start; returns once the database has loaded every section. */
    private static MainActivity startApp() throws InterruptedException {
        // setup() takes the activity through create, start, resume and visible.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Database db = Database.getInstance(main);
        await(db::isFullyLoaded);
        // Runs the UI updates posted once loading has finished.
        idle();
        return main;
    }

    /** Opens the subscriptions screen from the drawer's premium item. */
    private static ManageSubscriptions openSubscriptions(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_premium, 0);
        // Robolectric only records a started activity, so the screen is built by hand from the
        // recorded intent and gets the same extras.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ManageSubscriptions screen = Robolectric.buildActivity(ManageSubscriptions.class, intent).setup().get();
        idle();
        return screen;
    }

    private static SharedPreferences dbPrefs() {
        // Tests write the premium date here before start; it has an effect only while the app
        // reads a preferences file of this same name.
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.syterel.groceryproapp.DB_PREFS", Context.MODE_PRIVATE);
    }

    @Test
    public void screenFromDrawerShowsNotSupportedWithoutPlayStore() throws Exception {
        ManageSubscriptions screen = openSubscriptions(startApp());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(screen.getString(R.string.subscriptions_not_supported),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.GONE, screen.binding.progressBar.getVisibility());
        assertEquals(View.GONE, screen.binding.content.subscribeOptions.getVisibility());
        assertFalse(screen.viewModel.database.isPremium());

        // A RoboMenuItem with android.R.id.home stands for the toolbar's up arrow.
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void purchaseNotSignedByThePlayStoreIsRefused() throws Exception {
        ManageSubscriptions screen = openSubscriptions(startApp());
        Database db = screen.viewModel.database;
        String json = "{\"orderId\":\"GPA.0000\",\"packageName\":\"com.syterel.groceryproapp\","
                + "\"productId\":\"premium_grocery.pro.app_subscription\",\"purchaseTime\":1,"
                + "\"purchaseState\":0,\"purchaseToken\":\"token-made-here\",\"acknowledged\":true}";
        // Signs with a key pair made in the test rather than the app's Play key, so the purchase
        // is well formed but has a signature that cannot verify.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        // SHA1withRSA over the UTF-8 JSON, Base64 without line breaks, is the form Play purchase
        // signatures take, so only the key differs.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(json.getBytes(StandardCharsets.UTF_8));
        Purchase purchase = new Purchase(json, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
        // Confirms the purchase state reads as PURCHASED, so the refusal checked below comes from
        // the signature alone.
        assertEquals(Purchase.PurchaseState.PURCHASED, purchase.getPurchaseState());

        ((BillingManager) db.billing).processPurchases(Collections.singletonList(purchase), true);
        // productIds is expected to stay null until the purchases are processed; an empty list
        // then means no product is owned.
        await(() -> screen.viewModel.productIds.getValue() != null);
        assertTrue(screen.viewModel.productIds.getValue().isEmpty());
        assertTrue(db.purchaseTokens.isEmpty());
        assertFalse(db.isPremium());
        assertFalse(db.isAdFree());
        assertEquals(View.GONE, screen.binding.content.premiumStatus.getVisibility());
        assertEquals(2, db.getLongSetting("list_limit"));
    }

    @Test
    public void premiumInTheUserDocumentWithoutAPurchaseLeavesTheTierFree() throws Exception {
        Database db = Database.getInstance(startApp());
        Map<String, Object> flags = new HashMap<>();
        flags.put("premium", true);
        flags.put("ad_free", true);
        // merge keeps the document's other fields. The check is that flags in the user document
        // alone grant neither premium nor ad-free after a restart.
        FirebaseFirestore.getInstance().collection("users").document(db.storage.getUid()).set(flags, SetOptions.merge());
        freshInstall();
        db = Database.getInstance(startApp());
        assertFalse(db.isPremium());
        assertFalse(db.isAdFree());
        assertEquals(2, db.getLongSetting("list_limit"));
    }

    @Test
    public void premiumGracePeriodImpliesAdFreeAndSetsTheLimits() throws Exception {
        int today = SimpleDate.todayNumber();
        // The date is stored before start, so the database reads it as it loads.
        dbPrefs().edit().putInt("com.syterel.groceryproapp.LAST_PREMIUM_CONFIRMED_DATE", today - 5).commit();
        ManageSubscriptions screen = openSubscriptions(startApp());
        Database db = screen.viewModel.database;
        // The store answers with no purchases: premium last confirmed 5 days ago has 2 days left.
        ((BillingManager) db.billing).processPurchases(Collections.emptyList(), true);
        await(() -> screen.viewModel.productIds.getValue() != null);
        assertEquals(2, db.premiumGraceDays());
        assertEquals(View.VISIBLE, screen.binding.content.gracePeriodText.getVisibility());
        assertEquals("Your payment is on hold. Premium stays on for 2 more days.", screen.binding.content.gracePeriodText.getText().toString());
        assertTrue(db.isPremium());
        assertTrue(db.isAdFree());
        assertEquals(20, db.getLongSetting("list_limit"));
        assertEquals(20, db.getLongSetting("meal_limit"));
        assertEquals(5, db.getLongSetting("share_limit"));
        // 67 × 15 = 1005 recipes while premium, against 15 on the free tier checked at the end.
        assertEquals(67 * 15, db.recipeLimit());

        // Changed without a restart, and the tier and limits must follow at once, so Database has
        // to read the date on each call rather than keep it.
        dbPrefs().edit().putInt("com.syterel.groceryproapp.LAST_PREMIUM_CONFIRMED_DATE", today - 7).commit();
        assertEquals(0, db.premiumGraceDays());
        assertFalse(db.isPremium());
        assertFalse(db.isAdFree());
        assertEquals(2, db.getLongSetting("list_limit"));
        assertEquals(5, db.getLongSetting("meal_limit"));
        assertEquals(1, db.getLongSetting("share_limit"));
        assertEquals(15, db.recipeLimit());
    }

    @Test
    public void bannerShowsOnceConsentIsGiven() throws Exception {
        MainActivity main = startApp();
        // The consent form comes up asynchronously, asked for because freshInstall set a Berlin
        // time zone.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, main.findViewById(R.id.ad_container).getVisibility());
        // The positive button is expected to give personalized consent, stored as 1.
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(ConsentStatus.PERSONALIZED, AdManager.consentStatus);
        assertEquals(1, main.getSharedPreferences("com.syterel.grocerypro.AD_PREFS", Context.MODE_PRIVATE)
                .getInt("com.syterel.grocerypro.GDPR_AD_CONSENT", 0));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ad_container).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ad_buffer).getVisibility());
        // An adaptive banner as wide as the screen.
        AdView banner = (AdView) ((ViewGroup) main.findViewById(R.id.ad_container)).getChildAt(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // An adaptive banner's width in dp equals the screen width in dp.
        assertEquals(main.getResources().getConfiguration().screenWidthDp, banner.getAdSize().getWidth());
    }

    @Test
    public void adsHiddenWhenAdFree() throws Exception {
        // 1 is the consent value the positive button stores in bannerShowsOnceConsentIsGiven, so
        // this start has ads allowed without showing the form.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.syterel.grocerypro.AD_PREFS", Context.MODE_PRIVATE).edit()
                .putInt("com.syterel.grocerypro.GDPR_AD_CONSENT", 1).putInt("com.syterel.grocerypro.GDPR_IS_EEA", 1).commit();
        MainActivity main = startApp();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ad_container).getVisibility());

        // Premium (here in its grace period) brings ad-free with it; the app starts again.
        dbPrefs().edit().putInt("com.syterel.groceryproapp.LAST_PREMIUM_CONFIRMED_DATE", SimpleDate.todayNumber()).commit();
        freshInstall();
        main = startApp();
        assertTrue(Database.getInstance(main).isAdFree());
        assertEquals(View.GONE, main.findViewById(R.id.ad_container).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ad_buffer).getVisibility());
    }
}
