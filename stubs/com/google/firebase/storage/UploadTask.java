// Stand-in for Firebase Storage's UploadTask (not served here): the outcome of a putBytes, already written.
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Unlike the SDK's, there is no pause, cancel or progress.
 */
public class UploadTask
{
    private final Task<TaskSnapshot> task;

    UploadTask(Task<TaskSnapshot> task)
    {
        this.task = task;
    }

    /** The listener gets the underlying Task (isSuccessful, getResult, getException). */
    public UploadTask addOnCompleteListener(OnCompleteListener<TaskSnapshot> listener)
    {
        task.addOnCompleteListener(listener);
        return this;
    }

    public static class TaskSnapshot
    {
        TaskSnapshot()
        {
        }
    }
}
