package com.syterel.groceryproapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.StandInSignInActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.syterel.groceryproapp.models.Database;
import com.syterel.groceryproapp.models.ListItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import app.grocery.core.FirebaseServer;
import calendar.SimpleDate;
import app.dialog.PickFromListDialog;
import app.grocery.core.GroceryList;
import databinding.AccountContentBinding;

/**
 * Sign-in, account settings and list sharing (jobs.md no. 29-31), run from the app's start on the Auth and
 * FirebaseUI stand-ins, with accounts made through the app.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Every account uses one password, so no test has to track one per account.
     */
    private static final String PASSWORD = "grocery1";
    /** The Firestore stand-in outlives a test, so every test makes addresses of its own. */
    private static int run;

    private String ann;
    private String bob;
    private String cat;
    private ActivityController<MainActivity> main;

    /** A new install: no Firebase app (and so no signed-in user) and no Database yet. */
    @Before
    public void freshInstall() {
        run++;
        ann = "ann" + run + "@example.com";
        bob = "bob" + run + "@example.com";
        cat = "cat" + run + "@example.com";
        newProcess();
    }

    /**
     * Database is a process-wide singleton, and FirebaseApp (with the Auth stand-in) outlives a Robolectric test,
     * bound to the first test's Application: a new process has neither. The Auth stand-in reloads its accounts
     * and signed-in user from this Application's preferences.
     */
    private static void newProcess() {
        try {
            // Clears Database's private static "instance" so the next getInstance builds a new
            // one. If that field is renamed, this fails with AssertionError.
            Field instance = Database.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Clearing must come first: initializing the default FirebaseApp again while one exists
        // throws IllegalStateException.
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
    }

    @Test
    public void createAccountKeepsTheGuestDataAndSignInBringsItBack() {
        start();
        // The guest uid is kept to show that creating an account upgrades this same user.
        String guest = user().getUid();
        add("Milk");

        SignInActivity signIn = openFromDrawer(SignInActivity.class);
        // Signing in to an account would leave the guest's items behind, so the app asks first.
        signIn.findViewById(R.id.log_in).performClick();
        idle();
        Dialog warning = shown();
        assertEquals(string(R.string.has_data_err_msg), message(warning));
        press(warning, DialogInterface.BUTTON_NEGATIVE);
        // Declining the warning must not start the sign-in screen.
        assertNull(shadowOf(signIn).peekNextStartedActivity());

        // A new account is the guest upgraded: same uid, same data, and its address in the user document.
        signIn.findViewById(R.id.create_account).performClick();
        assertTrue(new SignInScreen(signIn).enter(ann, PASSWORD));
        assertTrue(signIn.isFinishing());
        backToMain();
        assertEquals(ann, user().getEmail());
        assertEquals(guest, user().getUid());
        assertFalse(user().isAnonymous());
        assertTrue(items().contains("Milk"));
        assertEquals(ann, userDoc(guest).getString("email"));

        // Signed out, the app is a new guest without those items; signing in again (a wrong password first) brings them back.
        signOut();
        // Signing out makes a new anonymous user, so the uid differs.
        assertNotEquals(guest, user().getUid());
        assertFalse(items().contains("Milk"));
        signIn = openFromDrawer(SignInActivity.class);
        signIn.findViewById(R.id.log_in).performClick();
        idle();
        SignInScreen form = new SignInScreen(signIn);
        // A wrong password keeps the form open, so the same form takes the correct password next.
        assertFalse(form.enter(ann, "not-" + PASSWORD));
        assertEquals(View.VISIBLE, form.screen.errorText.getVisibility());
        assertTrue(form.enter(ann, PASSWORD));
        assertTrue(signIn.isFinishing());
        backToMain();
        assertEquals(guest, user().getUid());
        // Items reload asynchronously after sign-in, hence await rather than an assert.
        await(() -> items().contains("Milk"));
    }

    @Test
    public void accountSettingsSendsMailsSignsOutAndDeletesTheAccount() {
        start();
        signUp(ann);
        String annUid = user().getUid();

        AccountSettings account = openFromDrawer(AccountSettings.class);
        AccountContentBinding content = account.binding.content;
        assertEquals(ann, content.nameText.getText().toString());
        // Delete stays hidden until the address is verified.
        assertEquals(View.GONE, content.deleteAccountButton.getVisibility());
        content.verifyEmailButton.performClick(); // "verify e-mail"
        idle();
        FirebaseAuth.SentMail verify = lastMail();
        assertEquals("VERIFY_EMAIL", verify.kind);
        assertEquals(ann, verify.email);
        Dialog sent = shown();
        assertTrue(message(sent).contains(ann));
        press(sent, DialogInterface.BUTTON_POSITIVE);
        // Following the mail's link verifies the address: the account's actions appear.
        FirebaseAuth.getInstance().applyActionCode(verify.code);
        idle();
        assertEquals(View.VISIBLE, content.signOutButton.getVisibility());
        assertEquals(View.VISIBLE, content.deleteAccountButton.getVisibility());
        assertEquals(View.VISIBLE, content.manageSharingButton.getVisibility());

        content.resetPasswordButton.performClick();
        idle();
        FirebaseAuth.SentMail reset = lastMail();
        assertEquals("PASSWORD_RESET", reset.kind);
        assertEquals(ann, reset.email);
        sent = shown();
        assertTrue(message(sent).contains(ann));
        press(sent, DialogInterface.BUTTON_POSITIVE);

        content.signOutButton.performClick();
        idle();
        assertTrue(account.isFinishing());
        assertEquals(MainActivity.class.getName(), started(account).intent.getComponent().getClassName());
        backToMain();
        assertTrue(user().isAnonymous());

        // Delete: confirm, sign in again as the same account, and the account and its user document are gone.
        logIn(ann);
        assertEquals(annUid, user().getUid());
        account = openFromDrawer(AccountSettings.class);
        startDelete(account);
        assertTrue(new SignInScreen(account).enter(ann, PASSWORD));
        assertTrue(account.isFinishing());
        assertEquals(MainActivity.class.getName(), started(account).intent.getComponent().getClassName());
        backToMain();
        assertFalse(userDoc(annUid).exists());
        // The account is gone from Auth too, not only its user document.
        assertEquals("ERROR_USER_NOT_FOUND", signInError(ann, PASSWORD));
        assertTrue(user().isAnonymous());
    }

    @Test
    public void deletingAnAccountNeedsThatAccountSignedInAgain() {
        start();
        String bobUid = accountOf(bob);
        signUp(ann);
        verify();
        String annUid = user().getUid();

        AccountSettings account = openFromDrawer(AccountSettings.class);
        startDelete(account);
        // Signing in as another account during delete shows a mismatch and deletes nothing, but
        // leaves that account signed in.
        assertTrue(new SignInScreen(account).enter(bob, PASSWORD));
        assertEquals(string(R.string.account_mismatch), message(shown()));
        assertFalse(account.isFinishing());
        assertTrue(userDoc(annUid).exists());
        assertTrue(userDoc(bobUid).exists());
        assertEquals(bobUid, user().getUid());
        // Ann's account still exists: a wrong password, not an unknown user.
        assertEquals("ERROR_WRONG_PASSWORD", signInError(ann, "not-" + PASSWORD));
    }

    @Test
    public void listsSharedByEmailAreShownToTheOtherAccountOnceItAccepts() {
        start();
        String bobUid = accountOf(bob);
        signUp(ann);
        verify();
        String annUid = user().getUid();
        add("Bread");

        ManageSharing sharing = openSharing();
        assertEquals(0, sharing.adapter.getItemCount());
        assertEquals(View.VISIBLE, sharing.binding.content.emptyMessage.getVisibility());
        share(sharing, bob);
        assertEquals(Collections.singletonList(bob), sharing.adapter.items);
        // access_email maps each shared address to that account's uid.
        assertEquals(Collections.singletonMap(bob, bobUid), userDoc(annUid).get("access_email"));
        assertTrue(access(annUid).contains(bobUid));

        stopSharing(sharing, bob);
        assertTrue(sharing.adapter.items.isEmpty());
        assertEquals(Collections.emptyMap(), userDoc(annUid).get("access_email"));
        // The owner's uid stays in access after every share is removed.
        assertEquals(Collections.singletonList(annUid), access(annUid));

        share(sharing, bob);
        sharing.finish();
        backToMain();
        // Bob's turn: Ann's request is asked, and accepting it shows Ann's lists in place of his own.
        Dialog request = shareRequestsFor(bob);
        assertEquals(bobUid, user().getUid());
        assertEquals(MessageFormat.format(string(R.string.link_request_single), ann), message(request));
        press(request, DialogInterface.BUTTON_POSITIVE);
        await(() -> items().contains("Bread"));
        // Bob now reads Ann's data in place of his own.
        assertTrue(db().storage.isUidChanged());
        assertEquals(bobUid, user().getUid());
        assertFalse(access(bobUid).contains(bobUid));
        assertTrue(access(annUid).contains(bobUid));
    }

    /** Premium (here in its grace period) shares with up to 5; a stopped share stays stopped. */
    @Test
    public void stoppingOneOfTwoSharesKeepsOnlyTheOther() {
        // Committed synchronously before start so the app reads premium as confirmed today when it
        // loads.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.syterel.groceryproapp.DB_PREFS", Context.MODE_PRIVATE).edit()
                .putInt("com.syterel.groceryproapp.LAST_PREMIUM_CONFIRMED_DATE", SimpleDate.todayNumber()).commit();
        start();
        String dan = "dan" + run + "@example.com";
        String bobUid = accountOf(bob);
        String catUid = accountOf(cat);
        String danUid = accountOf(dan);
        signUp(ann);
        verify();
        String annUid = user().getUid();
        ManageSharing sharing = openSharing();
        share(sharing, bob);
        share(sharing, cat);
        assertEquals(new HashSet<>(Arrays.asList(bob, cat)), new HashSet<>(sharing.adapter.items));

        stopSharing(sharing, bob);
        assertEquals(Collections.singletonList(cat), sharing.adapter.items);
        assertEquals(Collections.singletonMap(cat, catUid), userDoc(annUid).get("access_email"));
        // The owner comes first, followed by the remaining share.
        assertEquals(Arrays.asList(annUid, catUid), access(annUid));

        share(sharing, dan);
        assertEquals(new HashSet<>(Arrays.asList(cat, dan)), new HashSet<>(sharing.adapter.items));
        assertEquals(new HashSet<>(Arrays.asList(annUid, catUid, danUid)), new HashSet<>(access(annUid)));
        sharing.finish();
        // After a restart the shares must come back from the server, not from memory.
        restartApp();
        sharing = openSharing();
        assertEquals(new HashSet<>(Arrays.asList(cat, dan)), new HashSet<>(sharing.adapter.items));
        assertFalse(access(annUid).contains(bobUid));
    }

    @Test
    public void ofSeveralShareRequestsThePickedOneIsFollowedAndTheOthersLoseAccess() {
        start();
        String bobUid = accountOf(bob);
        signUp(ann);
        verify();
        String annUid = user().getUid();
        add("Bread");
        shareListsWith(bob);
        signOut();
        signUp(cat);
        verify();
        String catUid = user().getUid();
        add("Cheese");
        shareListsWith(bob);

        shareRequestsFor(bob);
        PickFromListDialog pick = (PickFromListDialog) main.get().getSupportFragmentManager().findFragmentByTag("shareRequest");
        assertEquals(new HashSet<>(Arrays.asList(ann, cat)), new HashSet<>(pick.options));
        // The test branches on whichever request is preselected, since the order of the two
        // requests is not fixed.
        boolean annPicked = ann.equals(pick.selectedOption); // the first request is preselected
        press(shown(), DialogInterface.BUTTON_POSITIVE);
        await(() -> items().contains(annPicked ? "Bread" : "Cheese"));
        assertFalse(items().contains(annPicked ? "Cheese" : "Bread"));
        assertTrue(access(annPicked ? annUid : catUid).contains(bobUid));
        assertFalse(access(annPicked ? catUid : annUid).contains(bobUid));
        assertFalse(access(bobUid).contains(bobUid));
    }

    @Test
    public void aShareNeedsAKnownAddressAndStaysWithinTheLimit() {
        start();
        String bobUid = accountOf(bob);
        signUp(ann);
        verify();
        String annUid = user().getUid();
        ManageSharing sharing = openSharing();

        String nobody = "nobody" + run + "@example.com";
        share(sharing, nobody);
        Dialog error = shown();
        assertEquals(MessageFormat.format(string(R.string.no_user_found), nobody), message(error));
        press(error, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, sharing.adapter.getItemCount());
        assertEquals(Collections.emptyMap(), userDoc(annUid).get("access_email"));

        // The free tier's share_limit is 1.
        share(sharing, bob);
        assertEquals(Collections.singletonList(bob), sharing.adapter.items);
        sharing.binding.content.actionButton.performClick();
        idle();
        assertEquals(string(R.string.at_sharing_limit), message(shown()));
        // At the limit the add dialog is never opened.
        assertNull(sharing.getSupportFragmentManager().findFragmentByTag("addShare"));
        assertEquals(Collections.singletonMap(bob, bobUid), userDoc(annUid).get("access_email"));
    }

    // ---- the app as a user drives it ----

    private void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // setup runs create, start and resume. The anonymous sign-in and first load finish later,
        // so we wait for both.
        await(() -> user() != null && db().isFullyLoaded());
    }

    /** The process ends and the app is opened again (the signed-in user stays, kept by the Auth stand-in). */
    private void restartApp() {
        // Destroying the old activity first stops it from reacting to the new process's state.
        main.pause().stop().destroy();
        // The process ends: its Firestore listeners go with it.
        FirebaseServer server = (FirebaseServer) db().storage;
        server.stopListening();
        server.accessRegistration.remove();
        server.sharingRegistration.remove();
        newProcess();
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Drawer → the sign-in item, which opens SignInActivity for a guest and AccountSettings for an account. */
    private <T extends Activity> T openFromDrawer(Class<T> screen) {
        NavigationView nav = main.get().findViewById(R.id.nav_view);
        // Runs the drawer item's handler without opening the drawer.
        nav.getMenu().performIdentifierAction(R.id.nav_signin, 0);
        idle();
        // Main leaves the foreground as the new screen opens; backToMain resumes it.
        main.pause();
        return opened(main.get(), screen);
    }

    /** The screen the last click in from started, shown. */
    private static <T extends Activity> T opened(Activity from, Class<T> screen) {
        Intent intent = started(from).intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Robolectric only records the intent, so the screen is built from it here.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** The next activity started (Robolectric logs each start twice: with and without its request code). */
    private static ShadowActivity.IntentForResult started(Activity from) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull(started);
        // Consumes the duplicate log entry so the next call sees the next start.
        assertEquals(started.intent, shadowOf(from).getNextStartedActivity());
        return started;
    }

    private void backToMain() {
        main.resume();
        idle();
    }

    /** Drawer → Sign in → Create account: the app's picker, then the stand-in's form. */
    private void signUp(String email) {
        SignInActivity signIn = openFromDrawer(SignInActivity.class);
        signIn.findViewById(R.id.create_account).performClick();
        assertTrue(new SignInScreen(signIn).enter(email, PASSWORD));
        assertTrue(signIn.isFinishing());
        backToMain();
    }

    /** Drawer → Sign in → Log in, as a guest without data. */
    private void logIn(String email) {
        SignInActivity signIn = openFromDrawer(SignInActivity.class);
        signIn.findViewById(R.id.log_in).performClick();
        idle();
        assertTrue(new SignInScreen(signIn).enter(email, PASSWORD));
        assertTrue(signIn.isFinishing());
        backToMain();
        // The address and the storage's user can arrive after the screen closes, so we wait for
        // both.
        await(() -> user() != null && email.equals(user().getEmail()) && db().storage.hasUser());
    }

    /** Signs up with the address and out again; returns the account's uid. */
    private String accountOf(String email) {
        signUp(email);
        String uid = user().getUid();
        signOut();
        return uid;
    }

    private void signOut() {
        AuthUI.getInstance().signOut(main.get());
        // Signing out is complete once a new anonymous user exists and its data is loaded.
        await(() -> user() != null && user().isAnonymous() && db().isFullyLoaded());
    }

    /** The address is verified, as following the link of the mail the app sends would. */
    private static void verify() {
        user().sendEmailVerification();
        FirebaseAuth.getInstance().applyActionCode(lastMail().code);
        idle();
    }

    /** AccountSettings → Delete → confirmed → "sign in again" continued: the stand-in's form is up. */
    private static void startDelete(AccountSettings account) {
        account.binding.content.deleteAccountButton.performClick();
        idle();
        // The first dialog confirms the delete.
        press(shown(), DialogInterface.BUTTON_POSITIVE);
        // The second dialog continues to signing in again.
        press(shown(), DialogInterface.BUTTON_POSITIVE);
    }

    /** Drawer → account settings → manage sharing, loaded. */
    private ManageSharing openSharing() {
        AccountSettings account = openFromDrawer(AccountSettings.class);
        account.binding.content.manageSharingButton.performClick();
        ManageSharing sharing = opened(account, ManageSharing.class);
        // The action button appears only once the share list has loaded.
        await(() -> sharing.binding.content.actionButton.getVisibility() == View.VISIBLE);
        return sharing;
    }

    private void shareListsWith(String email) {
        ManageSharing sharing = openSharing();
        share(sharing, email);
        assertTrue(sharing.adapter.items.contains(email));
        sharing.finish();
        backToMain();
    }

    /**
     * The account signs in on this device and opens the app again (on sign-in the stand-ins answer before
     * the main screen is back): the dialog that asks the share requests is up.
     */
    private Dialog shareRequestsFor(String email) {
        signOut();
        logIn(email);
        restartApp();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return shown();
    }

    /** The add button, an address typed into its dialog, "Share". */
    private static void share(ManageSharing sharing, String email) {
        sharing.binding.content.actionButton.performClick();
        idle();
        Dialog entry = shown();
        ((EditText) entry.findViewById(R.id.text_entry)).setText(email);
        press(entry, DialogInterface.BUTTON_POSITIVE);
    }

    /** Stops sharing with the address: its row's delete button, confirmed. */
    private static void stopSharing(ManageSharing sharing, String email) {
        // RecyclerView has no child rows until it is measured and laid out. 1000 × 1000 gives room
        // for every row here.
        int size = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        sharing.binding.content.userList.measure(size, size);
        sharing.binding.content.userList.layout(0, 0, 1000, 1000);
        // Child index equals adapter position only while the list is unscrolled, which holds after
        // this fresh layout.
        sharing.binding.content.userList.getChildAt(sharing.adapter.items.indexOf(email)).findViewById(R.id.action_icon).performClick();
        idle();
        press(shown(), DialogInterface.BUTTON_POSITIVE);
    }

    /** Adds an item to the shown list as the shopping list screen does. */
    private static void add(String name) {
        Database db = db();
        GroceryList list = db.getDefaultList();
        ListItem item = new ListItem(name, db.getCategory(name));
        list.insertItem(item, -1);
        // Notifies both the listener and the callback, as the list screen does after an insert.
        list.listener.onChanged(list.id);
        list.callback.onItem(item.name, item.category);
    }

    /** The FirebaseUI stand-in screen an activity launched for a result. */
    private static final class SignInScreen {
        final Activity host;
        final ShadowActivity.IntentForResult started;
        final StandInSignInActivity screen;

        SignInScreen(Activity host) {
            this.host = host;
            started = started(host);
            assertEquals(StandInSignInActivity.class.getName(), started.intent.getComponent().getClassName());
            screen = Robolectric.buildActivity(StandInSignInActivity.class, started.intent).setup().get();
            // This button is present only when the provider picker is shown, so a direct form
            // needs no click.
            View email = screen.findViewById(R.id.email_signin); // the app's own provider picker, where it asks for one
            if (email != null) {
                email.performClick();
            }
        }

        /** Types an address and password and presses "Sign in"; true when the screen closed and its result went back. */
        boolean enter(String email, String password) {
            screen.emailField.setText(email);
            screen.passwordField.setText(password);
            screen.signInButton.performClick();
            idle();
            if (!screen.isFinishing()) {
                return false;
            }
            // Robolectric does not route results between activities, so the result is handed to
            // the host here.
            shadowOf(host).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            idle();
            return true;
        }
    }

    // ---- reading the result ----

    private static Database db() {
        return Database.getInstance(RuntimeEnvironment.getApplication());
    }

    private static FirebaseUser user() {
        return FirebaseAuth.getInstance().getCurrentUser();
    }

    /** The item names in the lists the app shows. */
    private static Set<String> items() {
        Set<String> names = new HashSet<>();
        for (GroceryList list : db().lists.values()) {
            list.itemsByCategory.forEach((cat, section) -> section.forEach(item -> names.add(item.name)));
        }
        return names;
    }

    private static DocumentSnapshot userDoc(String uid) {
        // getResult needs the task finished. It throws on one that is still running, so this
        // relies on get() completing at once.
        return FirebaseFirestore.getInstance().collection("users").document(uid).get().getResult();
    }

    @SuppressWarnings("unchecked")
    private static List<String> access(String uid) {
        return (List<String>) userDoc(uid).get("access");
    }

    private static FirebaseAuth.SentMail lastMail() {
        List<FirebaseAuth.SentMail> mails = FirebaseAuth.getInstance().getSentMails();
        // This throws on an empty list, so callers send a mail first.
        return mails.get(mails.size() - 1);
    }

    /** The error code of signing in with these details (the stand-in's answer; nobody is signed in by a failure). */
    private static String signInError(String email, String password) {
        Task<AuthResult> task = FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password);
        assertFalse(task.isSuccessful());
        return ((FirebaseAuthException) task.getException()).getErrorCode();
    }

    private static String string(int id) {
        Application app = RuntimeEnvironment.getApplication();
        return app.getString(id);
    }

    private static Dialog shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String message(Dialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        // Returns "" for dialogs without a message view, such as a list picker.
        return message == null ? "" : message.getText().toString();
    }

    private static void press(Dialog dialog, int which) {
        // The app shows both AppCompat and platform alert dialogs, and each has its own getButton.
        Button button = dialog instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        idle();
    }

    private static void idle() {
        // Several rounds with short sleeps let background threads post their callbacks before the
        // final drain.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (letting background work finish) until the condition holds. */
    private static void await(BooleanSupplier condition) {
        // Each round lasts at least 25 ms, so this waits at least about 12.5 s before failing.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }
}
