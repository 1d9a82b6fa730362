package app.ui.callbacks;

import android.net.Uri;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemListAdapter;
import app.grocery.core.CategoryStore;
import app.grocery.core.RecipeEditViewModel;
import com.syterel.groceryproapp.CategoriesActivity;
import com.syterel.groceryproapp.EditRecipe;
import com.syterel.groceryproapp.R;

import java.util.List;

import core.ViewState;
import results.QueryResult;
import tasks.PendingTask;
import tasks.TaskContinuation;

/**
 * One callback class serves several unrelated targets. `kind` picks the branch, and `target` must
 * be the type that branch casts to, or a ClassCastException follows.
 */
public final class ResultCallback implements androidx.lifecycle.s_2, androidx.activity.result.b_2, TaskContinuation{

    public final int kind;
    public final Object target;

    public ResultCallback(Object target, int kind){
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void c(Object result){
        // Kind 1 expects an EditRecipe target and a Uri result. Every other kind is treated as a
        // FilePickerFragment permission result carrying a Boolean.
        switch(kind){
            case 1:{
                EditRecipe activity = (EditRecipe) target;
                Uri uri = (Uri) result;
                int marker = EditRecipe.INIT_MARKER;
                ya.c_2.d(activity, "this$0");
                RecipeEditViewModel viewModel = activity.viewModel;
                if(viewModel == null){
                    ya.c_2.h("viewModel");
                    throw null;
                }
                viewModel.setPickedUri(uri);
                return;
            }
            default:{
                FilePickerFragment fragment = (FilePickerFragment) target;
                Boolean granted = (Boolean) result;
                int marker = FilePickerFragment.INIT_MARKER;
                ya.c_2.d(fragment, "this$0");
                ya.c_2.c(granted, "granted");
                // open the picker for any file type once the permission is granted
                if(granted){
                    fragment.pickFileLauncher.a("*/*", null);
                }else{
                    Toast.makeText(fragment.J(), fragment.g0(R.string.permission_denied), 0).show();
                }
                return;
            }
        }
    }

    @Override
    public Object mapResult(PendingTask task){
        com.google.firebase.firestore.e_2 query = (com.google.firebase.firestore.e_2) target;
        // A new query object is built from the target's two fields and paired with the task's
        // result. The task must have produced a ViewState, or the cast fails.
        return new QueryResult(new com.google.firebase.firestore.e_2(query.a, query.b), (ViewState) task.getResult(), query.b);
    }

    @Override
    public void g(Object value){
        CategoriesActivity activity = (CategoriesActivity) target;
        List list = (List) value;
        int marker = CategoriesActivity.INIT_MARKER;
        ya.c_2.d(activity, "this$0");
        // A null list leaves the adapter's items as they were and skips the refresh below.
        if(list != null){
            ItemListAdapter adapter = activity.listAdapter;
            if(adapter == null){
                ya.c_2.h("listAdapter");
                throw null;
            }
            // Clearing first makes the adapter hold exactly the new list rather than appending to
            // the old one. Each item is a new Entry built from the source entry, not the source
            // object itself.
            adapter.items.clear();
            for(CategoryStore.Entry entry : (List<CategoryStore.Entry>) list){
                ItemListAdapter adapter1 = activity.listAdapter;
                if(adapter1 == null){
                    ya.c_2.h("listAdapter");
                    throw null;
                }
                adapter1.items.add(new CategoryStore.Entry(entry));
            }
            RecyclerView.e_2 recyclerAdapter = activity.listAdapter;
            if(recyclerAdapter == null){
                ya.c_2.h("listAdapter");
                throw null;
            }
            recyclerAdapter.a.b();
        }
    }

}
