// Stand-in for Firebase Storage's StorageReference (not served here): a path to a file in the bucket folder.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Maps each storage path to a file in the local bucket folder; unlike Firebase Storage, putBytes
 * writes on the calling thread, so its task has already finished when it returns.
 */
public class StorageReference
{
    private final File bucket;
    private final String path;

    StorageReference(File bucket, String path)
    {
        this.bucket = bucket;
        this.path = path;
    }

    /** Empty segments are dropped, as in "images//name"; ".." is refused. */
    public StorageReference child(String pathString)
    {
        StringBuilder b = new StringBuilder(path);
        for (String segment : pathString.split("/"))
        {
            if (segment.isEmpty() || segment.equals("."))
            {
                continue;
            }
            if (segment.equals(".."))
            {
                throw new IllegalArgumentException("Invalid path: " + pathString);
            }
            b.append(b.length() == 0 ? "" : "/").append(segment);
        }
        return new StorageReference(bucket, b.toString());
    }

    public UploadTask putBytes(byte[] bytes)
    {
        TaskCompletionSource<UploadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        File file = file();
        File parent = file.getParentFile();
        if (path.isEmpty() || parent == null || !(parent.isDirectory() || parent.mkdirs()))
        {
            source.setException(new StorageException(StorageException.ERROR_UNKNOWN, "Cannot write " + path));
            return new UploadTask(source.getTask());
        }
        try (OutputStream out = new FileOutputStream(file))
        {
            out.write(bytes);
            source.setResult(new UploadTask.TaskSnapshot());
        } catch (IOException e)
        {
            source.setException(new StorageException(StorageException.ERROR_UNKNOWN, e.getMessage()));
        }
        return new UploadTask(source.getTask());
    }

    /** The download URL is the file's own Uri. */
    public Task<Uri> getDownloadUrl()
    {
        File file = file();
        return file.isFile() ? Tasks.forResult(Uri.fromFile(file)) : Tasks.forException(notFound());
    }

    public Task<Void> delete()
    {
        File file = file();
        return file.isFile() && file.delete() ? Tasks.forResult(null) : Tasks.forException(notFound());
    }

    private File file()
    {
        return path.isEmpty() ? bucket : new File(bucket, path);
    }

    private StorageException notFound()
    {
        return new StorageException(StorageException.ERROR_OBJECT_NOT_FOUND, "Object does not exist at location: " + path);
    }
}
