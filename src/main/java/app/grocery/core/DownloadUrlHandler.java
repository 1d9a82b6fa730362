/*
 * Turns a completed download-URL task into exactly one call on the upload callback: onSuccess with
 * the Uri, or onFailure.
 */
package app.grocery.core;

import android.net.Uri;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.syterel.groceryproapp.models.Database;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadUrlHandler implements OnCompleteListener {
    public final Database.ImageUploadListener callback;


    public DownloadUrlHandler(Database.ImageUploadListener callback) {
        this.callback = callback;
    }

    @Override
    public final void onComplete(Task dlTask) {
        Intrinsics.checkNotNullParameter(callback, "$callback");
        Intrinsics.checkNotNullParameter(dlTask, "dlTask");
        // onFailure is also used when the task succeeds but yields a null Uri.
        if (dlTask.isSuccessful()) {
            Uri downloadUri = (Uri) dlTask.getResult();
            if (downloadUri != null) {
                callback.onSuccess(downloadUri);
                return;
            }
        }

        callback.onFailure();
    }
}
