/*
 * Ends the shopping list's busy state. It hides the progress bar, releases the main view model's
 * lock, lets the drawer swipe open, re-enables the add button and spinner, and resets the
 * fragment's shouldRefresh flag.
 */
package app.ui.callbacks;

import android.view.View;
import android.widget.Spinner;

import androidx.drawerlayout.widget.DrawerLayout;

import app.grocery.core.MainViewModel;
import app.view.ListBinding;
import kotlin.jvm.internal.Intrinsics;

public final class DrawerUnlockRunnable implements Runnable{

    public final ListBinding binding;
    public final ShoppingListFragment owner;
    public final DrawerLayout drawerLayout;
    public final Spinner spinner;

    public DrawerUnlockRunnable(ListBinding binding, ShoppingListFragment owner, DrawerLayout drawerLayout, Spinner spinner){
        this.binding = binding;
        this.owner = owner;
        this.drawerLayout = drawerLayout;
        this.spinner = spinner;
    }

    @Override
    public final void run(){
        Intrinsics.checkNotNullParameter(binding, "$binding");
        Intrinsics.checkNotNullParameter(owner, "this$0");
        binding.progressBar.setVisibility(View.GONE);
        MainViewModel mainViewModel = owner.activityViewModel;
        // If activityViewModel is unset, this throws after the progress bar is already hidden, so
        // the lock stays held and the controls stay disabled.
        if(mainViewModel == null){
            Intrinsics.throwUninitializedPropertyAccessException("activityViewModel");
            throw null;
        }
        mainViewModel.releaseLock();
        // Unlocking lets the drawer open by swipe again.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        binding.addItemDone.setEnabled(true);
        spinner.setEnabled(true);
        // shouldRefresh is reset only after every other step has run.
        owner.shouldRefresh = false;
    }
}
