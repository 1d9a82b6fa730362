package app.ui.callbacks;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syterel.groceryproapp.ManageSharing;

import app.adapter.GroceryListAdapter;
import app.rennolix.ExportJsonExecute;
import app.rennolix.RecipeExporter;
import app.view.MainViews;

import java.util.List;

/**
 * Exports recipes to a chosen Uri and refreshes the shared lists screen
 */
public final class ExportSharingCallback implements androidx.lifecycle.s_2, androidx.activity.result.b_2 {

    public final Object owner;

    public ExportSharingCallback(Object owner) {
        this.owner = owner;
    }

    /**
     * Result of the export document picker; a null Uri means the picker was cancelled and nothing
     * happens.
     */
    @Override
    public void c(Object obj) {
        RecipeListFragment fragment = (RecipeListFragment) owner;
        Uri uri = (Uri) obj;

        final int SORT_NONE = RecipeListFragment.SORT_NONE;

        ya.c_2.d(fragment, "this$0");
        if (uri != null) {
            RecipeExporter.Holder exporter = fragment.exporter;
            if (exporter == null) {
                ya.c_2.h("exporter");
                throw null;
            }

            Activity a = exporter.activityRef.get();
            // The activity is held weakly; if it is gone the export is skipped without notifying
            // the callback.
            if (a != null) {
                RecipeExporter exporter2 = new RecipeExporter(a, exporter.callback);
                exporter2.callback.onExportStarted();
                fb.z scope = fb.a0_2.a();
                fb.x_2 dispatcher = fb.h0_2.a;
                // Runs the JSON export as a coroutine, after onExportStarted has already been sent
                // to the callback.
                fb.d_2.a(scope, hb.i_2.a, 0, new ExportJsonExecute(exporter2, uri, null), 2, null);
            }
        }
    }

    @Override
    public void g(Object obj) {
        ManageSharing manageSharing = (ManageSharing) owner;

        final int REQUEST_CODE = ManageSharing.REQUEST_CODE;

        ya.c_2.d(manageSharing, "this$0");
        if (((List) obj) != null) {
            GroceryListAdapter mAdapter = manageSharing.adapter;
            if (mAdapter == null) {
                ya.c_2.h("adapter");
                throw null;
            }
            // Replaces the adapter contents with the new list and refreshes every row.
            mAdapter.items.clear();

            GroceryListAdapter mAdapter2 = manageSharing.adapter;
            if (mAdapter2 == null) {
                ya.c_2.h("adapter");
                throw null;
            }
            mAdapter2.items.addAll((List) obj);

            RecyclerView.e_2 mAdapter3 = manageSharing.adapter;
            if (mAdapter3 == null) {
                ya.c_2.h("adapter");
                throw null;
            }
            mAdapter3.a.b();

            // For an empty result the list header becomes INVISIBLE and keeps its space, and the
            // empty message is shown.
            if (((List) obj).isEmpty()) {
                MainViews inflate = manageSharing.binding;
                if (inflate == null) {
                    ya.c_2.h("binding");
                    throw null;
                }
                ((TextView) inflate.content.sharedList).setVisibility(View.INVISIBLE);

                MainViews inflate2 = manageSharing.binding;
                if (inflate2 == null) {
                    ya.c_2.h("binding");
                    throw null;
                }
                ((TextView) inflate2.content.emptyMessage).setVisibility(View.VISIBLE);
            } else {
                MainViews inflate = manageSharing.binding;
                if (inflate == null) {
                    ya.c_2.h("binding");
                    throw null;
                }
                ((TextView) inflate.content.sharedList).setVisibility(View.VISIBLE);

                MainViews inflate2 = manageSharing.binding;
                if (inflate2 == null) {
                    ya.c_2.h("binding");
                    throw null;
                }
                ((TextView) inflate2.content.emptyMessage).setVisibility(View.GONE);
            }
        }
    }
}
