/*
 * Handles taps on the navigation drawer menu for whichever activity owns it. If the activity is
 * already the item's screen, the item acts in place by switching a main-screen tab or only closing
 * the drawer. Otherwise it builds an Intent, which is started after the switch. Every path closes
 * the drawer and returns true. The constructor also keeps the sign-in menu item and builds a
 * login-state observer from CallbackAdapter kind 2.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.MenuItem;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.appcompat.app.AppCompatActivity;

import com.syterel.groceryproapp.AccountSettings;
import com.syterel.groceryproapp.CategoriesActivity;
import com.syterel.groceryproapp.MainActivity;
import com.syterel.groceryproapp.ManageSubscriptions;
import com.syterel.groceryproapp.R;
import com.syterel.groceryproapp.Settings;
import com.syterel.groceryproapp.SignInActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.text.MessageFormat;

import app.grocery.core.DeviceIdHasher;
import app.grocery.core.LoginState;

public final class NavigationListener implements NavigationView.OnNavigationItemSelectedListener
{
    public final AppCompatActivity      activity;
    /**
     * Built from CallbackAdapter with kind 2 and cast to Observer; it is only created here, not
     * registered.
     */
    public final Observer<LoginState>   signInObserver;

    public NavigationListener(final AppCompatActivity a, final NavigationView navView)
    {
        this.activity = a;

        // The sign-in item is looked up once, so navView's menu must already be inflated when this
        // runs, or findItem yields null.
        signInItem = navView.getMenu().findItem(R.id.nav_signin);

        signInObserver = (Observer) new CallbackAdapter(this, 2);
    }

    public final MenuItem               signInItem;

    @Override
    public boolean onNavigationItemSelected(final MenuItem item)
    {
        final Intent intent;
        final Resources res;

        // Every case returns true, which tells the navigation view to show the tapped item as
        // selected.
        switch (item.getItemId()) {
        // Inside MainActivity, tab index 0, 1 or 2 is selected directly; from any other activity
        // the same index is sent as STARTING_FRAGMENT to a new MainActivity.
        case R.id.nav_list:
            if (activity instanceof MainActivity) {
                final MainActivity parent = (MainActivity) activity;
                parent.selectTab(0);
                ((DrawerLayout) activity.findViewById(R.id.drawer_layout))
                        .closeDrawer(GravityCompat.START);
                return true;
            }
            intent = new Intent(activity, MainActivity.class);
            intent.putExtra("STARTING_FRAGMENT", 0);
            break;

        case R.id.nav_menu:
            if (activity instanceof MainActivity) {
                final MainActivity parent = (MainActivity) activity;
                parent.selectTab(1);
                ((DrawerLayout) activity.findViewById(R.id.drawer_layout))
                        .closeDrawer(GravityCompat.START);
                return true;
            }
            intent = new Intent(activity, MainActivity.class);
            intent.putExtra("STARTING_FRAGMENT", 1);
            break;

        case R.id.nav_recipes:
            if (activity instanceof MainActivity) {
                final MainActivity parent = (MainActivity) activity;
                parent.selectTab(2);
                ((DrawerLayout) activity.findViewById(R.id.drawer_layout))
                        .closeDrawer(GravityCompat.START);
                return true;
            }
            intent = new Intent(activity, MainActivity.class);
            intent.putExtra("STARTING_FRAGMENT", 2);
            break;

        case R.id.nav_categories:
            // Already on the categories screen, the drawer just closes rather than stacking a
            // second copy of the activity; premium and settings follow the same rule.
            if (activity instanceof CategoriesActivity) {
                ((DrawerLayout) activity.findViewById(R.id.drawer_layout))
                        .closeDrawer(GravityCompat.START);
                return true;
            }
            intent = new Intent(activity, CategoriesActivity.class);
            break;

        case R.id.nav_premium:
            if (activity instanceof ManageSubscriptions) {
                ((DrawerLayout) activity.findViewById(R.id.drawer_layout))
                        .closeDrawer(GravityCompat.START);
                return true;
            }

            intent = new Intent(activity, ManageSubscriptions.class);
            break;

        case R.id.nav_settings:
            if (activity instanceof Settings) {
                ((DrawerLayout) activity.findViewById(R.id.drawer_layout))
                        .closeDrawer(GravityCompat.START);
                return true;
            }

            intent = new Intent(activity, Settings.class);
            break;

        case R.id.nav_signin:
            // When DeviceIdHasher.enabled is true, the sign-in item does nothing but close the
            // drawer.
            if (DeviceIdHasher.enabled) {
                ((DrawerLayout) activity.findViewById(R.id.drawer_layout))
                        .closeDrawer(GravityCompat.START);
                return true;
            }
            final FirebaseAuth auth = FirebaseAuth.getInstance();
            final FirebaseUser user = auth.getCurrentUser();
            // With no user, or an anonymous one, the item opens sign-in. Otherwise it opens account
            // settings.
            if (user == null || user.isAnonymous()) {
                intent = new Intent(activity, SignInActivity.class);
            } else {
                intent = new Intent(activity, AccountSettings.class);
            }
            break;

        // The FAQ link opens in whatever app handles ACTION_VIEW for the URL; it starts and
        // returns here because it uses its own intent.
        case R.id.faq:
            res = activity.getResources();
            final String url = res.getString(R.string.faq_url);
            final Intent viewIntent =
                    new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(viewIntent);
            ((DrawerLayout) activity.findViewById(R.id.drawer_layout))
                    .closeDrawer(GravityCompat.START);
            return true;

        case R.id.send_feedback:
            res = activity.getResources();
            String subject = res.getString(R.string.feedback_subject);
            // MessageFormat.format inserts the version text 2.38 as argument 0 of the subject
            // pattern from resources.
            subject = MessageFormat.format(subject, "2.38");
            // Uri.encode escapes the subject so that spaces and symbols stay intact inside the
            // mailto query.
            final String uri = FEEDBACK_MAILTO + Uri.encode(subject);
            // ACTION_SENDTO with a mailto URI limits the choice to apps that handle email.
            intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse(uri));
            break;

        // Unrecognised items only close the drawer.
        default:
            ((DrawerLayout) activity.findViewById(R.id.drawer_layout))
                    .closeDrawer(GravityCompat.START);
            return true;
        }

        // Reached only by cases that set intent and break; the new activity is started before the
        // drawer closes.
        activity.startActivity(intent);
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout))
                .closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Prefix of the feedback URI; the encoded subject is appended directly after subject=.
     */
    private static final String         FEEDBACK_MAILTO =
            "mailto:support@example.com?subject=";
}
