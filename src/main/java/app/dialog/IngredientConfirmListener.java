/*
 * Click listener with two paths. For kind 0 it hands an IngredientListDialogFragment's current
 * items to that fragment's callback. For any other kind it runs target as an optional Runnable and
 * then dismisses.
 */
package app.dialog;

import android.content.DialogInterface;

public final class IngredientConfirmListener implements DialogInterface.OnClickListener
{
    public final int kind;
    public final Object target;

    public IngredientConfirmListener(final Object target, final int kind)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        switch (kind)
        {
            case 0:
                IngredientListDialogFragment listDialog = (IngredientListDialogFragment) target;
                if (listDialog.callback != null)
                {
                    listDialog.callback.onItemsChanged(listDialog.items);
                }
                // Kind 0 never dismisses here, because the alert dialog closes itself after its
                // positive button.
                break;
            default:
                Runnable action = (Runnable) target;
                if (action != null)
                {
                    action.run();
                }
                dialog.dismiss();
        }
    }
}
