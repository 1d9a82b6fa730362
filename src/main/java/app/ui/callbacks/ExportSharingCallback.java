package app.ui.callbacks;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.syterel.groceryproapp.ManageSharing;

import app.adapter.GroceryListAdapter;
import app.rennolix.ExportJsonExecuteKt;
import app.rennolix.TransferTask;
import app.view.MainViews;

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

    public final Object owner;

    public ExportSharingCallback(Object owner) {
        this.owner = owner;
    }

    /**
     * Result of the export document picker; a null Uri means the picker was cancelled and nothing
     * happens.
     */
    @Override
    public void onActivityResult(Object obj) {
        RecipeListFragment fragment = (RecipeListFragment) owner;
        Uri uri = (Uri) obj;

        final int SORT_NONE = RecipeListFragment.SORT_NONE;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        if (uri != null) {
            TransferTask.ListenerHolder exporter = fragment.exporter;
            if (exporter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("exporter");
                throw null;
            }

            Activity a = exporter.activityRef.get();
            // The activity is held weakly; if it is gone the export is skipped without notifying
            // the callback.
            if (a != null) {
                TransferTask exporter2 = new TransferTask(a, exporter.listener);
                exporter2.listener.onStarted();
                CoroutineScope scope = CoroutineScopeKt.MainScope();
                // Runs the JSON export as a coroutine, after onExportStarted has already been sent
                // to the callback.
                BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, (s, c) -> ExportJsonExecuteKt.ExportJsonExecute(exporter2, uri, c));
            }
        }
    }

    @Override
    public void onChanged(Object obj) {
        ManageSharing manageSharing = (ManageSharing) owner;

        Intrinsics.checkNotNullParameter(manageSharing, "this$0");
        if (((List) obj) != null) {
            GroceryListAdapter mAdapter = manageSharing.adapter;
            if (mAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
            // Replaces the adapter contents with the new list and refreshes every row.
            mAdapter.items.clear();

            GroceryListAdapter mAdapter2 = manageSharing.adapter;
            if (mAdapter2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
            mAdapter2.items.addAll((List) obj);

            RecyclerView.Adapter mAdapter3 = manageSharing.adapter;
            if (mAdapter3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
            mAdapter3.notifyDataSetChanged();

            // For an empty result the list header becomes INVISIBLE and keeps its space, and the
            // empty message is shown.
            if (((List) obj).isEmpty()) {
                MainViews inflate = manageSharing.binding;
                if (inflate == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ((TextView) inflate.content.sharedList).setVisibility(View.INVISIBLE);

                MainViews inflate2 = manageSharing.binding;
                if (inflate2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ((TextView) inflate2.content.emptyMessage).setVisibility(View.VISIBLE);
            } else {
                MainViews inflate = manageSharing.binding;
                if (inflate == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ((TextView) inflate.content.sharedList).setVisibility(View.VISIBLE);

                MainViews inflate2 = manageSharing.binding;
                if (inflate2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ((TextView) inflate2.content.emptyMessage).setVisibility(View.GONE);
            }
        }
    }
}
