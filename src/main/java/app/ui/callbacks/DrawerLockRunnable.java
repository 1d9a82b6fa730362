/*
 * Puts ShoppingListFragment into a busy state. It shows the progress bar, sets the shared
 * MainViewModel.busy flag under that model's lock, locks the drawer closed, disables the add
 * button and the list spinner, and marks the fragment to refresh. The four references are captured
 * at construction, so they must stay valid until the Runnable is run.
 */
package app.ui.callbacks;

import android.view.View;
import android.widget.Spinner;

import androidx.drawerlayout.widget.DrawerLayout;

import app.grocery.core.MainViewModel;
import app.view.ListBinding;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shows the progress view of ShoppingListFragment and disables its drawer, button and spinner.
 */
public final class DrawerLockRunnable implements Runnable {

    public final ListBinding binding;
    public final ShoppingListFragment owner;
    public final DrawerLayout drawer;
    public final Spinner spinner;

    public DrawerLockRunnable(
        final ListBinding bindingIn,
        final ShoppingListFragment ownerIn,
        final DrawerLayout drawerIn,
        final Spinner spinnerIn
    ) {
        this.binding = bindingIn;
        this.owner = ownerIn;
        this.drawer = drawerIn;
        this.spinner = spinnerIn;
    }

    @Override
    public void run() {
        Intrinsics.checkNotNullParameter(binding, "$binding");
        Intrinsics.checkNotNullParameter(owner, "this$0");
        binding.progressBar.setVisibility(View.VISIBLE);
        MainViewModel model = owner.activityViewModel;
        // The progress bar is already visible at this point. If activityViewModel is unset, the
        // exception leaves the drawer, button and spinner enabled, and busy stays unchanged.
        if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activityViewModel");
            throw null;
        }
        // busy is written while holding model.lock, so any code that synchronizes on the same lock
        // sees the update.
        synchronized (model.lock) {
            model.busy = true;
        }
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        binding.addItemDone.setEnabled(false);
        spinner.setEnabled(false);
        // shouldRefresh is set last, so it changes only if every earlier step completed without
        // throwing.
        owner.shouldRefresh = true;
    }
}
