/*
 * Sends a back press to one of two activities, chosen by kind; kinds other than 0 and 1 do
 * nothing.
 */
package app.ui.callbacks;

import androidx.activity.ComponentActivity;

import com.syterel.groceryproapp.EditRecipe;
import com.syterel.groceryproapp.ManageSubscriptions;
import kotlin.jvm.internal.Intrinsics;

public final class BackPressRunnable implements Runnable {

    public final Object target;
    public final int kind;

    public BackPressRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            // target must be the activity type for this kind, or the cast throws
            // ClassCastException; a null target passes the cast, and the null check right after
            // rejects it.
            final ComponentActivity editRecipe = (EditRecipe) target;
            Intrinsics.checkNotNullParameter(editRecipe, "this$0");
            editRecipe.getOnBackPressedDispatcher().onBackPressed();
        } else if (kind == 1) {
            ComponentActivity manageSubscriptions = (ManageSubscriptions) target;
            Intrinsics.checkNotNullParameter(manageSubscriptions, "this$0");
            manageSubscriptions.getOnBackPressedDispatcher().onBackPressed();
        }
    }
}
