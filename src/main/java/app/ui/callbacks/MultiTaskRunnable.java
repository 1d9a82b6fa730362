/*
 * Runs one of two actions, chosen by kind. For BillingManager it sets pendingRetry, resets the
 * connection, and queues a nested billing task through runWhenConnected. For EditCategory it
 * returns RESULT_OK with the category's id and color and finishes the activity. Any other kind
 * does nothing.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.content.Intent;

import com.syterel.groceryproapp.EditCategory;
import com.syterel.groceryproapp.subscriptions.BillingManager;

import app.billing.purchase.DispatchRunnable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Runnable handlers.
 * For: EditCategory and BillingManager
 */
public final class MultiTaskRunnable implements Runnable {

    /**
     * Branches in run: 0 EditCategory, 1 BillingManager; any other value does nothing.
     * The order of the cases does not matter.
     */
    public final int kind;
    public final Object target;

    public MultiTaskRunnable(final Object targetIn, final int kindIn) {
        this.target = targetIn;
        this.kind = kindIn;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                BillingManager target1 = (BillingManager) target;
                Intrinsics.checkNotNullParameter(target1, "this$0");
                target1.pendingRetry = true;
                target1.resetConnection();
                // The callback is wrapped twice: in a billing MultiTaskRunnable of kind 0, then in
                // a DispatchRunnable of kind 0. runWhenConnected receives the outer wrapper.
                ListenerAdapter callback1 = new ListenerAdapter(target1, 6);
                app.billing.purchase.MultiTaskRunnable task1 = new app.billing.purchase.MultiTaskRunnable(target1, callback1, 0);
                target1.runWhenConnected(new DispatchRunnable(target1, task1, 0));
                break;
            case 0:
                EditCategory editCategory = (EditCategory) target;
                Intrinsics.checkNotNullParameter(editCategory, "this$0");
                Intent intent = new Intent();
                // The result carries an empty CATEGORY_NAME alongside the current id and color, so
                // the receiver gets all three keys.
                intent.putExtra("CATEGORY_NAME", "");
                intent.putExtra("CATEGORY_ID", editCategory.categoryId);
                intent.putExtra("CATEGORY_COLOR", editCategory.categoryColor);
                editCategory.setResult(Activity.RESULT_OK, intent);
                editCategory.finish();
                break;
        }
    }
}
