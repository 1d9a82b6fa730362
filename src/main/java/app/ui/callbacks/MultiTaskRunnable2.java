package app.ui.callbacks;

import androidx.activity.ComponentActivity;

import com.syterel.groceryproapp.EditRecipe;
import com.syterel.groceryproapp.ManageSubscriptions;
import kotlin.jvm.internal.Intrinsics;

public final class MultiTaskRunnable2 implements Runnable {

    public final Object target;
    public final int tag;

    public MultiTaskRunnable2(Object target, int tag) {
        this.tag = tag;
        this.target = target;
    }

    @Override
    public final void run() {
        if (tag == 0) {
            final ComponentActivity editRecipe = (EditRecipe) target;
            int i = EditRecipe.staticId;
            Intrinsics.checkNotNullParameter(editRecipe, "this$0");
            // Tags 0 and 1 call z.b() on the activity instead of touching its views directly.
            editRecipe.getOnBackPressedDispatcher().onBackPressed();
        } else if (tag == 1) {
            ComponentActivity subscriptions = (ManageSubscriptions) target;
            int i = ManageSubscriptions.staticId;
            Intrinsics.checkNotNullParameter(subscriptions, "this$0");
            subscriptions.getOnBackPressedDispatcher().onBackPressed();
        }
    }
}
