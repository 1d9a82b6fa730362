/*
 * Writes a debug log line tagged FIREBASE that ends with the completed task's success flag. One
 * shared instance is provided, and the task's result and exception are never read.
 */
package app.grocery.core;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kotlin.jvm.internal.Intrinsics;

public final class LogCompletionListener implements OnCompleteListener {
  public static final LogCompletionListener INSTANCE = new LogCompletionListener();

  @Override
  public final void onComplete(final Task task) {
    Intrinsics.checkNotNullParameter(task, "task");
    Log.d("FIREBASE", Intrinsics.stringPlus("Completed adding new user document ", task.isSuccessful()));
  }
}
