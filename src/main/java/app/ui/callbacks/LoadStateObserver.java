/*
 * Reacts to a view model's LoadState. While loading it shows progress, locks the navigation drawer
 * and marks the activity view model busy; when the load ends it runs success or error handling.
 * Each phase uses its own Runnable when one is given and otherwise falls back to the default view
 * handling. After a completed or failed state is handled, INACTIVE is written back to
 * viewModel.loadState so one result is not handled twice. A failure always raises a non-cancelable
 * error dialog with the view model's message, falling back to a generic database error text.
 */
package app.ui.callbacks;

import static app.grocery.core.LoadState.INACTIVE;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.drawerlayout.widget.DrawerLayout;

import com.syterel.groceryproapp.R;

import app.dialog.RunnableDismissListener;
import app.grocery.core.LoadState;
import app.grocery.core.MainViewModel;
import app.grocery.core.BaseViewModel;
import kotlin.jvm.internal.Intrinsics;

/**
 * Observer for changes to loading state
 */
public final class LoadStateObserver implements Observer<LoadState> {

    /**
     * progressBar, drawerLayout and activityViewModel may each be null; the default handling skips
     * any that are missing.
     */
    public final ProgressBar progressBar;
    /**
     * When non-null, onLoading, onDone and onError replace the default handling of their phase
     * entirely, while onSuccess runs in addition to it.
     */
    public final Runnable onLoading;
    public final Runnable onDone;
    public final Runnable onSuccess;
    public final Runnable onError;
    /**
     * viewModel and activity must be non-null, since the checks at the top of onChanged throw
     * otherwise.
     */
    public final BaseViewModel viewModel;
    public final DrawerLayout drawerLayout;
    public final MainViewModel activityViewModel;
    public final Activity activity;

    public LoadStateObserver(final Runnable onLoading, final ProgressBar progressBar, final DrawerLayout drawerLayout, final MainViewModel activityViewModel,
                             final Runnable onDone, final Runnable onSuccess, final BaseViewModel viewModel, final Runnable onError, final Activity activity) {
        this.onLoading = onLoading;
        this.progressBar = progressBar;
        this.drawerLayout = drawerLayout;
        this.activityViewModel = activityViewModel;
        this.onDone = onDone;
        this.onSuccess = onSuccess;
        this.viewModel = viewModel;
        this.onError = onError;
        this.activity = activity;
    }

    @Override
    public final void onChanged(LoadState loadState) {
        Intrinsics.checkNotNullParameter(viewModel, "$viewModel");
        Intrinsics.checkNotNullParameter(activity, "$a");
        // A null state, which LiveData can deliver, is ignored.
        if (loadState == null) {
            return;
        }
        // Cases go by ordinal, so the order of LoadState's constants matters: 0 is loading, 1 is
        // ready and 2 is failed, and any other ordinal does nothing.
        switch (loadState.ordinal()) {
            case 0:
                // loading
                if (onLoading != null) {
                    onLoading.run();
                } else {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    if (drawerLayout != null) {
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    }
                    if (activityViewModel != null) {
                        // busy is set while holding activityViewModel.lock; the ready and failed
                        // paths call releaseLock() instead of touching it directly.
                        synchronized (activityViewModel.lock) {
                            activityViewModel.busy = true;
                        }
                    }
                }
                break;
            case 1:
                // ready
                if (onDone != null) {
                    onDone.run();
                } else {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    if (drawerLayout != null) {
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    }
                    if (activityViewModel != null) {
                        activityViewModel.releaseLock();
                    }
                }
                // onSuccess runs after either onDone or the default handling, whichever applied.
                if (onSuccess != null) {
                    onSuccess.run();
                }
                // INACTIVE is sent back to loadState after a completed or failed load so the same
                // result is not handled again when observed later.
                viewModel.loadState.setValue(INACTIVE);
                break;
            case 2:
                // failed
                if (onError != null) {
                    onError.run();
                } else {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    if (drawerLayout != null) {
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    }
                    if (activityViewModel != null) {
                        activityViewModel.releaseLock();
                    }
                }
                // An empty message means no error text was supplied, so the generic database error
                // is stored and shown as the message.
                if (viewModel.message.length() == 0) {
                    String databaseError = activity.getString(R.string.database_error);
                    Intrinsics.checkNotNullExpressionValue(databaseError, "a.getString(R.string.database_error)");
                    viewModel.setMessage(databaseError);
                }
                String title = activity.getString(R.string.error);
                Intrinsics.checkNotNullExpressionValue(title, "a.getString(R.string.error)");
                String message = viewModel.message;
                Intrinsics.checkNotNullParameter(message, "message");
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                dialogBuilder.setTitle(title);
                dialogBuilder.setMessage(message);
                // Because the dialog is not cancelable, it closes only through OK, whose
                // RunnableDismissListener is given no Runnable.
                dialogBuilder.setCancelable(false);
                dialogBuilder.setIcon(R.drawable.ic_baseline_warning_24px);
                RunnableDismissListener okListener = new RunnableDismissListener(null);
                dialogBuilder.setPositiveButton(android.R.string.ok, okListener);
                dialogBuilder.show();
                // The message is cleared after showing it so the next failure does not reuse this
                // message.
                viewModel.setMessage("");
                // INACTIVE is written last, after the message has been cleared.
                viewModel.loadState.setValue(INACTIVE);
                break;
        }
    }
}
