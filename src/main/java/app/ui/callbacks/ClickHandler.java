/*
 * Handles clicks for two screens, chosen by kind. With 0 it saves a cooking-instructions screen
 * and closes it. Any other value opens the meal's recipe reference with a VIEW intent. target must
 * be the activity that matches kind, or the cast fails with a ClassCastException.
 */
package app.ui.callbacks;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.grocery.core.IngredientListViewModel;
import com.syterel.groceryproapp.CookingInstructions;
import com.syterel.groceryproapp.MealActivity;
import androidx.appcompat.app.AppCompatActivity;
import kotlin.jvm.internal.Intrinsics;

public final class ClickHandler implements View.OnClickListener{

    public final int kind;
    public final Object target;

    public ClickHandler(AppCompatActivity target, int kind){
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view){
        switch(kind){
            case 0:{
                CookingInstructions instructions = (CookingInstructions) target;
                Intrinsics.checkNotNullParameter(instructions, "this$0");
                // Changes are saved before finish, so they are stored before the screen closes.
                instructions.saveChanges();
                instructions.finish();
                break;
            }
            default:{
                MealActivity activity = (MealActivity) target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                IngredientListViewModel viewModel = activity.viewModel;
                // An unset view model throws UninitializedPropertyAccessException and no intent is
                // sent.
                if(viewModel == null){
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                String reference = viewModel.meal.getRecipe().getReference();
                Uri uri = Uri.parse(reference);
                if(uri.getScheme() == null){
                    uri = Uri.parse(Intrinsics.stringPlus("https://", reference));
                }
                Intrinsics.checkNotNullExpressionValue(uri, "uri");
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(uri);
                // If no activity can handle the intent, the exception is swallowed and the click
                // does nothing.
                try{
                    activity.startActivity(intent);
                }catch(ActivityNotFoundException ignored){}
                break;
            }
        }
    }
}
