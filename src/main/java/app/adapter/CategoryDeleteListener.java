/*
 * Handles the remove button on a category row. It builds a confirmation message that names the
 * category, then shows a delete confirmation. The confirm action is a MultiStepRunnable built from
 * the adapter and the category id, with argument 1.
 */
package app.adapter;

import android.content.Context;
import android.view.View;

import com.syterel.groceryproapp.R;

import app.dialogs.DialogHelper;
import app.grocery.core.Category;
import app.ui.callbacks.MultiStepRunnable;
import kotlin.jvm.internal.Intrinsics;

import java.text.MessageFormat;

public final class CategoryDeleteListener implements View.OnClickListener {
    public final CategoryListAdapter.CategoryViewHolder holder;
    public final String category;
    public final CategoryListAdapter adapter;
    public final Category.CategoryId categoryId;

    public CategoryDeleteListener(CategoryListAdapter.CategoryViewHolder holder, String category, CategoryListAdapter adapter, Category.CategoryId categoryId) {
        this.holder = holder;
        this.category = category;
        this.adapter = adapter;
        this.categoryId = categoryId;
    }

    @Override
    public final void onClick(final View v) {
        Intrinsics.checkNotNullParameter(holder, "$holder");
        Intrinsics.checkNotNullParameter(category, "$category");
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(categoryId, "$id");
        // The context comes from the button itself, so the message uses that view's resources.
        Context c = holder.removeButton.getContext();
        Intrinsics.checkNotNullExpressionValue(c, "c");
        // MessageFormat substitutes the name for {0} in the resource string; single quotes in that
        // string act as quoting and are not printed as written.
        String format = MessageFormat.format(c.getString(R.string.confirm_category_delete), category);
        Intrinsics.checkNotNullExpressionValue(format, "format(c.getString(R.str…tegory_delete), category)");
        DialogHelper.showDeleteConfirmation(c, format, new MultiStepRunnable(adapter, categoryId, 1));
    }
}
