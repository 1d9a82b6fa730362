// Stand-in for Firebase Storage (not served here): objects are files under <app files dir>/<bucket>/,
// where the bucket is the FirebaseApp's storage bucket option.
package com.google.firebase.storage;

import android.text.TextUtils;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage
{
    private static FirebaseStorage instance;

    private final FirebaseApp app;

    private FirebaseStorage(FirebaseApp app)
    {
        this.app = app;
    }

    public static synchronized FirebaseStorage getInstance()
    {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app)
        {
            instance = new FirebaseStorage(app);
        }
        return instance;
    }

    public StorageReference getReference()
    {
        String bucket = app.getOptions().getStorageBucket();
        if (TextUtils.isEmpty(bucket))
        {
            throw new IllegalStateException("FirebaseApp was not initialized with a bucket name.");
        }
        if (bucket.startsWith("gs://"))
        {
            bucket = bucket.substring(5);
        }
        return new StorageReference(new File(app.getApplicationContext().getFilesDir(), bucket), "");
    }
}
