/*
 * Serves two screens through one owner field. As an activity result callback, it takes the Uri
 * picked from RecipeListFragment and starts a JSON export to it on the main dispatcher. As a
 * LiveData observer, it replaces ManageSharing's shared-user list and switches between the list
 * and an empty message. The method that is called decides the owner's type: onActivityResult casts
 * it to RecipeListFragment and onChanged to ManageSharing, so an owner of the other type fails
 * with ClassCastException.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;

import com.syterel.groceryproapp.ManageSharing;

import app.adapter.SharedUserAdapter;
import app.rennolix.ExportJsonExecuteKt;
import app.rennolix.TransferTask;
import databinding.ManageSharingBinding;

import java.util.List;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlin.jvm.internal.Intrinsics;

/**
 * Exports recipes to a chosen Uri and refreshes the shared lists screen
 */
public final class ExportSharingCallback implements Observer, ActivityResultCallback {

    /**
     * Holds a RecipeListFragment when used for onActivityResult and a ManageSharing when used for
     * onChanged.
     */
    public final Object owner;

    public ExportSharingCallback(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onActivityResult(Object result) {
        RecipeListFragment fragment = (RecipeListFragment) owner;
        Uri uri = (Uri) result;

        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // A null Uri, as returned when the picker is dismissed without a choice, does nothing.
        if (uri != null) {
            TransferTask.ListenerHolder exporter = fragment.exporter;
            if (exporter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("exporter");
                throw null;
            }

            // If activityRef yields null, no task is created and nothing is exported.
            Activity activity = exporter.activityRef.get();
            if (activity != null) {
                // Each result builds a new TransferTask around the exporter's listener.
                TransferTask task = new TransferTask(activity, exporter.listener);
                task.listener.onStarted();
                // A new MainScope is created for each export.
                CoroutineScope scope = CoroutineScopeKt.MainScope();
                // Runs the JSON export as a coroutine, after onStarted has already been sent
                // to the callback.
                BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, (coroutineScope, continuation) -> ExportJsonExecuteKt.exportJson(task, uri, continuation));
            }
        }
    }

    @Override
    public void onChanged(Object value) {
        ManageSharing manageSharing = (ManageSharing) owner;

        Intrinsics.checkNotNullParameter(manageSharing, "this$0");
        // A null value leaves the adapter and the views as they were.
        if (value != null) {
            SharedUserAdapter adapter = manageSharing.adapter;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
            // Clearing and then adding replaces the adapter's items with the new list in place,
            // and notifyDataSetChanged then redraws every row.
            adapter.items.clear();

            adapter = manageSharing.adapter;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
            adapter.items.addAll((List) value);

            adapter = manageSharing.adapter;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
            adapter.notifyDataSetChanged();

            // An empty list makes the list view INVISIBLE, so it keeps its space, and shows the
            // empty message; a non-empty list shows the list view and removes the message with
            // GONE.
            if (((List) value).isEmpty()) {
                ManageSharingBinding binding = manageSharing.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                binding.content.sharedList.setVisibility(View.INVISIBLE);

                binding = manageSharing.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                binding.content.emptyMessage.setVisibility(View.VISIBLE);
            } else {
                ManageSharingBinding binding = manageSharing.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                binding.content.sharedList.setVisibility(View.VISIBLE);

                binding = manageSharing.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                binding.content.emptyMessage.setVisibility(View.GONE);
            }
        }
    }
}
