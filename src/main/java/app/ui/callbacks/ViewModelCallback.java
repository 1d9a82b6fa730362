package app.ui.callbacks;

import androidx.lifecycle.Observer;

import com.syterel.groceryproapp.EditRecipe;

import java.util.Objects;
import java.util.Set;

import app.grocery.core.RecipeEditViewModel;

/**
 * Callback used with view models to modify the UI, e.g. in employing parameters fetched by the
 * view models.
 */
public final class ViewModelCallback implements Observer, s6.a_2, k9.a_2.a_3 {

    public final Object target;
    public final int tag;

    public ViewModelCallback(Object target, int tag) {
        this.tag = tag;
        this.target = target;
    }

    @Override
    public Object f(s6.i_2 task) {
        // When the source has no pending value in B, the user task is passed on as a completed
        // task; otherwise it is chained through N0 before the observer.
        var source = (f4.c_2) target;
        Objects.requireNonNull(source);
        final q8.e_2 user = (q8.e_2) task.n();
        return source.B == null ? s6.l_2.e(user) :
                user.W().N0(source.B).j(new ListAndTextObserver(user, 4));
    }

    @Override
    public void onChanged(Object obj) {
        // Tag 0 observes the auto-fetch flag; every other tag observes hint strings for an item
        // list.
        if (tag == 0) {
            EditRecipe a = (EditRecipe) target;
            Boolean b = (Boolean) obj;
            int i = EditRecipe.staticId;
            ya.c_2.d(a, "this$0");
            if (b != null) {
                if (b) {
                    a.showFetchDataDialog();
                    RecipeEditViewModel viewModel = a.viewModel;
                    if (viewModel==null) {
                        ya.c_2.h("viewModel");
                        throw null;
                    }
                    // Resetting the flag to false makes the fetch dialog appear once per request
                    // instead of on every redelivery.
                    viewModel.autoFetchLive.j(Boolean.FALSE);
                }
            }
        } else {
            final ItemListController controller = (ItemListController) target;
            Set<String> s = (Set<String>) obj;
            ya.c_2.d(controller, "this$0");
            if (s!=null) {
                // The hints are replaced in full, not merged, so stale suggestions disappear.
                controller.hintAdapter.clear();
                controller.hintAdapter.addAll(s);
            }
        }
    }

    @Override
    public void d(k9.b_2 provider) {
        var holder = (y8.b_2) target;
        // The holder's monitor makes the update of v and the registration of x one atomic step
        // with respect to other users of the same lock.
        synchronized (holder) {
            n8.b_2 value = (n8.b_2) provider.get();
            holder.v = value;
            if (value!=null)
                value.b(holder.x);
        }
    }
}
