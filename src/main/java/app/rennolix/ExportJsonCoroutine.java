/*
 * Writes every recipe in the database to a content URI as one JSON object per line, then stores a
 * localized success or failure string in the shared TransferTask. invoke builds a fresh instance
 * through create and runs invokeSuspend directly, with no suspension point in between. The result
 * is Unit; the outcome is reported only through task.statusMessage.
 */
package app.rennolix;

import android.app.Activity;
import android.net.Uri;

import com.syterel.groceryproapp.R;
import com.syterel.groceryproapp.models.Database;
import com.syterel.groceryproapp.models.Recipe;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.Charsets;
import kotlinx.coroutines.CoroutineScope;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;

@DebugMetadata(c = "com.syterel.groceryproapp.importexport.ExportJSON$doInBackground$2", f = "ExportJSON.kt", l = {}, m = "invokeSuspend")
public final class ExportJsonCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    // Receives the status text; it is shared with whoever created the task.
    public final TransferTask task;
    public final Uri uri;
    public final Activity activity;

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if this step was resumed with a failure result.
        ResultKt.throwOnFailure(result);
        Database database = Database.getInstance(activity.getApplicationContext());
        Collection<Recipe> recipes = database.getRecipes();
        StringBuilder builder = new StringBuilder();
        for (Recipe recipe : recipes) {
            // Each record is followed by a newline, so two recipes produce "a\nb\n"; an empty
            // database writes zero bytes, which still counts as success.
            builder.append(recipe.toJSON());
            builder.append("\n");
        }
        String json = builder.toString();
        boolean isExportSuccessful = false;
        boolean written = false;
        OutputStream stream = null;
        try {
            // A null stream means nothing is written and written stays false, so the export is
            // reported as failed.
            stream = activity.getContentResolver().openOutputStream(uri);
            if (stream != null) {
                stream.write(json.getBytes(Charsets.UTF_8));
                written = true;
            }
        } catch (Exception e) {
            // Errors from opening or writing are printed and swallowed, leaving written false.
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                    // the export only counts as successful once the stream closed cleanly
                    isExportSuccessful = written;
                } catch (IOException e) {
                    // ignored
                }
            }
        }
        int statusStringId = isExportSuccessful ? R.string.exported : R.string.export_failed;
        String statusString = activity.getString(statusStringId);
        task.statusMessage = statusString;
        return Unit.INSTANCE;
    }

    ExportJsonCoroutine(Activity activity, TransferTask task, Uri uri, Continuation<? super ExportJsonCoroutine> completion) {
        // Arity 2 matches the two parameters of Function2.
        super(2, (Continuation) completion);
        this.activity = activity;
        this.task = task;
        this.uri = uri;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // The value argument is unused; the captured activity, task and URI are copied into a new
        // instance bound to completion.
        return (Continuation<Unit>) (Continuation) new ExportJsonCoroutine(activity, this.task, this.uri, (Continuation) completion);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        return ((ExportJsonCoroutine) (Continuation) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }
}
