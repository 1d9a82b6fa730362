/*
 * Acts as both an activity-result callback and a LiveData observer for several screens. For
 * activity results, kind 1 passes a picked Uri to the recipe editor's view model. Any other kind
 * reads the result as a permission Boolean and then either opens the file picker or shows a toast.
 * As an observer it ignores kind and replaces the categories screen's adapter contents with the
 * observed list.
 */
package app.ui.callbacks;

import android.net.Uri;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CategoryListAdapter;
import app.grocery.core.CategoryViewModel;
import app.grocery.core.RecipeEditViewModel;
import com.syterel.groceryproapp.CategoriesActivity;
import com.syterel.groceryproapp.EditRecipe;
import com.syterel.groceryproapp.R;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;


/**
 * Both interfaces are raw, so results and values arrive as Object and are cast here to the type
 * each use expects.
 */
public final class ResultCallback implements Observer, ActivityResultCallback{

    public final int kind;
    public final Object target;

    public ResultCallback(Object target, int kind){
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onActivityResult(Object result){
        switch(kind){
            case 1:{
                EditRecipe activity = (EditRecipe) target;
                Uri uri = (Uri) result;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                RecipeEditViewModel viewModel = activity.viewModel;
                if(viewModel == null){
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                // The Uri goes to the view model without a null check.
                viewModel.setImage(uri);
                return;
            }
            default:{
                RecipeListFragment fragment = (RecipeListFragment) target;
                Boolean granted = (Boolean) result;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // A null result throws a NullPointerException here, before the unboxing in the
                // next test.
                Intrinsics.checkNotNullExpressionValue(granted, "granted");
                // open the picker for any file type once the permission is granted
                if(granted){
                    fragment.getFilePickerLauncher().launch("*/*");
                }else{
                    // When permission is refused, a short toast shows the permission_denied string
                    // and the picker is not opened.
                    Toast.makeText(fragment.getContext(), fragment.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }


    @Override
    public void onChanged(Object value){
        CategoriesActivity activity = (CategoriesActivity) target;
        List list = (List) value;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // A null value is ignored, and the adapter keeps its old entries without being notified.
        if(list != null){
            CategoryListAdapter adapter = activity.listAdapter;
            if(adapter == null){
                Intrinsics.throwUninitializedPropertyAccessException("listAdapter");
                throw null;
            }
            // The entries are replaced rather than merged. Each one is added as a new CategoryItem
            // built from the observed entry, so the adapter does not hold the list's own objects.
            adapter.entries.clear();
            for(CategoryViewModel.CategoryItem entry : (List<CategoryViewModel.CategoryItem>) list){
                // The adapter field is read and checked again on every pass, so an unset field
                // throws partway through and leaves the entries half filled.
                CategoryListAdapter entryAdapter = activity.listAdapter;
                if(entryAdapter == null){
                    Intrinsics.throwUninitializedPropertyAccessException("listAdapter");
                    throw null;
                }
                entryAdapter.entries.add(new CategoryViewModel.CategoryItem(entry));
            }
            RecyclerView.Adapter recyclerAdapter = activity.listAdapter;
            if(recyclerAdapter == null){
                Intrinsics.throwUninitializedPropertyAccessException("listAdapter");
                throw null;
            }
            // One full refresh follows the refill. An empty list therefore clears the adapter and
            // still notifies it.
            recyclerAdapter.notifyDataSetChanged();
        }
    }

}
