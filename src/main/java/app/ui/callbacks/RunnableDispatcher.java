package app.ui.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.syterel.groceryproapp.EditRecipe;
import com.syterel.groceryproapp.SignInActivity;

import app.grocery.core.RecipeEditViewModel;
import app.util.ListUtils;

/**
 * Runnable that dispatches on kind. A cast to the wrong target type throws ClassCastException.
 */
public final class RunnableDispatcher implements Runnable
{
    public RunnableDispatcher(final Object trg, final int k)
    {
        target = trg;
        kind = k;
    }

    /* Target object; its type depends on kind. */
    public final Object target;

    public final int kind;

    @Override
    public final void run()
    {
        switch (kind) {
        case 0: { /* EditRecipe */
            final EditRecipe er = (EditRecipe) target;
            final Intent intent = new Intent();
            // Sends back both the delete flag and the original recipe, so the caller can tell
            // which recipe to remove.
            intent.putExtra("DELETE_RECIPE", true);
            final RecipeEditViewModel vm = er.viewModel;
            intent.putExtra("OLD_RECIPE", vm.originalRecipe);
            er.setResult(Activity.RESULT_OK, intent);
            er.finish();
            break;
        }
        case 1: { /* SignInActivity */
            SignInActivity s = (SignInActivity) target;
            ListUtils.requestFocus(s, s.inputField);
            break;
        }
        case 2: {
            final v3.f_2 prr = (v3.f_2) target;
            // Resets s0 and hides r0 and p0.
            prr.s0 = 0L;
            prr.r0.setVisibility(View.GONE);
            prr.p0.setVisibility(View.GONE);
            break;
        }
        // Every kind above 2 lands here. It sets c before calling a().
        default: {
            final a9.e_2.a_2 bfr = (a9.e_2.a_2) target;
            final a9.p_2 store = bfr.b;
            final a9.e_2 outer = bfr.this$0;
            final a9.e_2.b_2 backfillResult = (a9.e_2.b_2)
                    store.a.U("Backfill Indexes",
                              new ListAndTextObserver(outer, 5));
            bfr.c = true;
            bfr.a();
            break;
        }
        }
    }
}
