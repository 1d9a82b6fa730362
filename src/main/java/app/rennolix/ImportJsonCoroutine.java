/*
 * Reads recipes from a content URI, one JSON object per line, skips lines that do not parse or
 * that match a recipe already stored or already accepted, saves the rest, and returns how many
 * were saved. All intermediate results go into the shared ImportState: the snapshot of stored
 * recipes, the accepted list and the saveFailed flag. The activity is reached through a weak
 * reference, so the run yields the starting value of addedCount when it has been collected.
 */
package app.rennolix;

import android.app.Activity;
import android.net.Uri;

import com.syterel.groceryproapp.models.Database;
import com.syterel.groceryproapp.models.Recipe;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

@DebugMetadata(c = "com.syterel.groceryproapp.importexport.ImportJSON$doInBackground$2", f = "ImportJSON.kt", l = {}, m = "invokeSuspend")
public final class ImportJsonCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Integer>, Object> {
    public final ImportState session;
    public final Uri uri;

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // returned when the activity is gone or the file could not be opened or read
        int addedCount = -32;
        // A collected activity skips all work and the method returns -32.
        Activity activity = session.activityRef.get();
        if (activity != null) {
            Database database = Database.getInstance(activity.getApplicationContext());
            // The snapshot is refilled on every run so duplicate checks compare against the
            // current database contents.
            session.existingRecipes.clear();
            session.existingRecipes.addAll(database.getRecipes());
            InputStream inputStream;
            try {
                inputStream = activity.getContentResolver().openInputStream(uri);
                if (inputStream != null) {
                    // Closing the reader at the end of this block also closes the underlying input
                    // stream.
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
                        Iterator<String> lines = TextStreamsKt.lineSequence(reader).iterator();
                        while (lines.hasNext()) {
                            // this is to remove BOM
                            String line = StringsKt.replace(lines.next(), "\uFEFF", "", false);
                            Recipe recipe;
                            try {
                                recipe = Recipe.Companion.fromJSON(line);
                            } catch (RuntimeException e) {
                                recipe = null; // a broken line is skipped, as is a blank one
                            }

                            // Duplicates are checked against both lists, so a recipe that appears
                            // twice in one file is accepted once.
                            if (recipe != null && !session.isDuplicate(recipe))
                                session.importedRecipes.add(recipe);
                        }
                    }


                    inputStream.close();
                    // The count is reset to 0 only after the file was opened and read, so a count
                    // of 0 means a readable file with nothing new in it.
                    addedCount = 0;

                    for (Recipe recipe : session.importedRecipes){
                        // Saving stops at the first failure; for example, with three recipes and a
                        // failing second save, saveFailed becomes true, 1 is returned and the
                        // third is never attempted.
                        if (!database.saveRecipe(recipe, null)){
                            session.saveFailed = true;
                            break;
                        }
                        addedCount++;
                    }
                }


            } catch (IOException e){
                // An IOException while opening or reading leaves addedCount at -32.
                e.printStackTrace();
                System.out.println("error");
            }
        }
        return addedCount;
    }

    ImportJsonCoroutine(ImportState session, Uri uri, Continuation<? super ImportJsonCoroutine> completion) {
        // Arity 2 matches the two parameters of Function2.
        super(2, (Continuation) completion);
        this.session = session;
        this.uri = uri;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // The value argument is unused; the session and URI are copied into a new instance bound
        // to completion.
        return (Continuation<Unit>) (Continuation) new ImportJsonCoroutine(this.session, this.uri, (Continuation) completion);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Integer> completion) {
        return ((ImportJsonCoroutine) (Continuation) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }
}
