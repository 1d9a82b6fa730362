// Cut from src/main/java/app/grocery/core/FirebaseServerInterface.java: deleteImage: inlined StorageReference.delete() internals; replaced by store.delete()
        final u9.i_2 store = storageRef.d(filePath);
        /**
         * A fresh completion source is created for each deletion and handed, with the child
         * reference, to the work queued below.
         */
        final s6.j_2 source = new s6.j_2<>();
        /**
         * The deletion is handed to an executor as a runnable built from the reference and the
         * completion source.
         */
        u9.q_2.c.execute(new s5_2(store, source));
// Cut from src/main/java/app/grocery/core/FirebaseServerInterface.java: startServer: inlined FirebaseFirestore.getInstance() internals; replaced by FirebaseFirestore.getInstance()
        final e8.d_2 app = e8.d_2.c();
        app.a();
        /**
         * The Firestore component is looked up in the app's component registry by its class.
         */
        final com.google.firebase.firestore.d_2 provider =
                (com.google.firebase.firestore.d_2) app.d.a(com.google.firebase.firestore.d_2.class);
        /**
         * If the app has no Firestore component, this check fails with the given message instead
         * of continuing with a null provider.
         */
        v5.b_2.f(provider, "Firestore component is not present.");
        FirebaseFirestore firestore;
        /**
         * Locking on the provider makes the check-and-create below atomic, so two threads asking
         * at once cannot each build and store their own "(default)" instance.
         */
        synchronized (provider)
        {
            // Instances are cached by name, and this path only ever uses the "(default)" key.
            firestore = provider.a.get("(default)");
            if (firestore == null)
            {
                // Only reached the first time: the new instance is built from the provider's
                // stored values and the same "(default)" name.
                firestore = FirebaseFirestore.c(provider.c, provider.b, provider.d, provider.e, "(default)",
                        provider, provider.f);
                // Caching it here is what makes later calls return this same instance.
                provider.a.put("(default)", firestore);
            }
        }
        firestoreDB = firestore;
// Cut from src/main/java/app/grocery/core/FirebaseServerInterface.java: startServer: inlined FirebaseStorage.getInstance().getReference() internals; replaced by that call
        final e8.d_2 storageApp = e8.d_2.c();
        storageApp.a();
        /**
         * The bucket comes from the app's options and may be null when none was configured.
         */
        final String bucket = storageApp.c.f;
        u9.b_2 storage;
        if (bucket == null)
        {
            // Without a configured bucket, the storage object is resolved with no bucket URI.
            storage = u9.b_2.c(storageApp, null);
        } else
        {
            try
            {
                storageApp.a();
                storage = u9.b_2.c(storageApp, v9.f_2.c("gs://" + storageApp.c.f));
            } catch (UnsupportedEncodingException e)
            {
                // A bucket that cannot be parsed is logged and then reported to the caller as an
                // IllegalArgumentException, not as the checked encoding exception.
                Log.e("FirebaseStorage", "Unable to parse bucket:" + bucket, e);
                throw new IllegalArgumentException("The storage Uri could not be parsed.");
            }
        }
        /**
         * Even after resolution the storage object may hold an empty bucket name, and that is
         * rejected here.
         */
        if (TextUtils.isEmpty(storage.d))
        {
            throw new IllegalStateException("FirebaseApp was not initialized with a bucket name.");
        }
        final Uri uri = new Uri.Builder().scheme("gs").authority(storage.d).path("/").build();
        m5.q_2.i(uri, "uri must not be null");
        final String bucketName = storage.d;
        /**
         * The check passes when the bucket name is empty or matches the URI authority ignoring
         * case; because the URI was built from storage.d just above, it matches here.
         */
        m5.q_2.b(TextUtils.isEmpty(bucketName) || uri.getAuthority().equalsIgnoreCase(bucketName),
                "The supplied bucketname does not match the storage bucket of the current instance.");
        /**
         * The resulting root reference becomes storageRef, and every later child path is resolved
         * from it.
         */
        storageRef = new u9.i_2(uri, storage);
// Cut from src/main/java/app/grocery/core/FirebaseServerInterface.java: startServer: inlined FirebaseFirestore.setFirestoreSettings internals; replaced by that call
        // Settings can only be replaced before the instance has started; reapplying equal settings
        // afterwards is allowed.
        synchronized (firestore.b)
        {
            if (firestore.i != null && !firestore.h.equals(settings))
            {
                throw new IllegalStateException("FirebaseFirestore has already been started and its settings can no longer be changed. You can only call setFirestoreSettings() before calling any other methods on a FirebaseFirestore object.");
            }
            // The assignment happens inside the same synchronized block as the check, so nothing
            // can change firestore.i between checking and storing.
            firestore.h = settings;
        }
// Cut from src/main/java/app/grocery/core/FirebaseServerInterface.java: startServer: inlined FirebaseAuth.addAuthStateListener internals (add + post first call); replaced by that call
        auth.d.add(listener);
        /**
         * The listener is registered before the first call is queued, so it is already in the list
         * by the time that call runs.
         */
        final s8.f0_2 handler = auth.p;
        /**
         * Rather than calling the listener directly, this queues its first call through the
         * handler's post.
         */
        handler.t.post(new com.google.firebase.auth.a_2(auth, listener));
// Cut from src/main/java/app/grocery/core/FirebaseServerInterface.java: logError: inlined CollectionReference.add internals (auto id, set, continueWith); replaced by add(error)
        // new document with a random 20 character id
        final StringBuilder builder = new StringBuilder();
        /**
         * Each of the 20 positions draws a uniform index from 0 to 61 into the 62-character
         * alphabet, giving 62^20 (about 7×10^35) possible ids, so two error documents are very
         * unlikely to share one.
         */
        for (int index = 0; index < 20; index++)
        {
            builder.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
                    .charAt(f9.m_2.a.nextInt(62)));
        }
        /**
         * The random id names a new document inside the "errors" collection.
         */
        final com.google.firebase.firestore.a_2 uRef = firestoreDB.a("errors").i(builder.toString());
        /**
         * The error map is written to that document, and CallbackAdapter3 is chained to run once
         * the write finishes.
         */
        uRef.f(error, x8.u_2.c).i(f9.h_2.b, new CallbackAdapter3(uRef, 1));
// Cut from src/main/java/app/grocery/core/FirebaseServerInterface.java: findUserByEmail: inlined collection/whereEqualTo query building; replaced by collection("users").whereEqualTo("email", email).get()
        firestoreDB.b();
        /**
         * The query targets the top-level "users" path and filters on the "email" field being
         * EQUAL to the given value; its result goes to EmailLookupListener.
         */
        new x8.b_2(b9.m_2.v("users"), firestoreDB)
                .h(
                        x8.j_2.a("email"), z8.m_2.a_2.EQUAL, email
                ).c().d(new EmailLookupListener(this, email, listener));
// Cut from src/main/java/app/grocery/core/FirebaseServerInterface.java: deleteDocument: inlined WriteBatch.delete internals; replaced by b.delete(uRef)
            if (uRef.b != b.a)
            {
                // A batch belongs to one Firestore instance, so a reference made by any other
                // instance is refused here.
                throw new IllegalArgumentException("Provided document reference is from a different Cloud Firestore instance.");
            }
            b.b();
            /**
             * A delete mutation for the document's key is only appended to the batch's pending
             * list; nothing reaches the server until commit.
             */
            b.b.add(new c9.b_2(uRef.a, c9.j_2.c));
            return oa.f_2.a;
// Cut from src/main/java/app/grocery/core/FirebaseServerInterface.java: flush: inlined WriteBatch.commit internals; replaced by batch.commit()
            batch.b();
            batch.c = true;
            /**
             * The mutation list is passed on only when it holds at least one entry, so committing
             * an empty batch sends nothing.
             */
            if (batch.b.size() > 0)
            {
                batch.a.i.c(batch.b);
            } else
            {
                s6.l_2.e(null);
            }
// Cut from src/main/java/app/grocery/core/FirebaseServerInterface.java: getDocumentChanges: inlined QuerySnapshot.getDocumentChanges() internals; replaced by that call
        if (t.h_2.c(2, 1) && snapshots.u.h)
        {
            throw new IllegalArgumentException("To include metadata changes with your document changes, you must also pass MetadataChanges.INCLUDE to addSnapshotListener().");
        }
        // compute and cache the document changes of the snapshot
        if (snapshots.w == null || snapshots.x != 1)
        {
            final FirebaseFirestore store = snapshots.v;
            final z8.k0_2 view = snapshots.u;
            final ArrayList changes = new ArrayList<>();
            // An empty old document set means this is the first snapshot, so every entry must be
            // an addition and arrive in the view's sort order.
            if (view.c.t.isEmpty())
            {
                b9.d_2 previous = null;
                int index = 0;
                for (z8.i_2 change : view.d)
                {
                    final b9.d_2 document = change.b;
                    final x8.r_2 snapshot = x8.r_2.e(store, document, view.e, view.f.contains(document.getKey()));
                    t7.e_2.l(change.a == z8.i_2.a_2.ADDED, "Invalid added event for first snapshot");
                    // The comparator check guarantees the running index equals each document's
                    // sorted position, e.g. three adds give new indexes 0, 1 and 2, all with old
                    // index -1.
                    t7.e_2.l(previous == null || ((z8.b0_2.a_2) view.a.b()).compare(previous, document) < 0,
                            "Got added events in wrong order");
                    changes.add(new x8.c_2(snapshot, 1, -1, index));
                    index++;
                    previous = document;
                }
            } else
            {
                // documents starts as the old set and is updated after each change, so every index
                // reflects the changes before it; removing A from [A, B] and then changing B gives
                // B an old index of 0, not 1.
                b9.i_2 documents = view.c;
                for (z8.i_2 change : view.d)
                {
                    // Metadata-only changes are skipped and never show up in the list.
                    if (change.a == z8.i_2.a_2.METADATA)
                    {
                        continue;
                    }
                    final b9.d_2 document = change.b;
                    final x8.r_2 snapshot = x8.r_2.e(store, document, view.e, view.f.contains(document.getKey()));
                    final int ordinal = change.a.ordinal();
                    int changeType;
                    // Ordinal 0 maps to type 3, ordinal 1 to type 1, and ordinals 2 and 3 to type
                    // 2; any other ordinal throws.
                    if (ordinal != 0)
                    {
                        if (ordinal != 1)
                        {
                            if (ordinal != 2 && ordinal != 3)
                            {
                                throw new IllegalArgumentException("Unknown view change type: " + change.a);
                            }
                            changeType = 2;
                        } else
                        {
                            changeType = 1;
                        }
                    } else
                    {
                        changeType = 3;
                    }
                    int oldIndex;
                    if (changeType != 1)
                    {
                        // For every type except 1, the old position is looked up before the
                        // document is removed, so it reports where the document was.
                        oldIndex = documents.i(document.getKey());
                        t7.e_2.l(oldIndex >= 0, "Index for document not found");
                        documents = documents.j(document.getKey());
                    } else
                    {
                        oldIndex = -1;
                    }
                    int newIndex;
                    if (changeType != 3)
                    {
                        // For every type except 3, the document goes back into the working set and
                        // its new position is read after insertion.
                        documents = documents.e(document);
                        newIndex = documents.i(document.getKey());
                        t7.e_2.l(newIndex >= 0, "Index for document not found");
                    } else
                    {
                        newIndex = -1;
                    }
                    changes.add(new x8.c_2(snapshot, changeType, oldIndex, newIndex));
                }
            }
            // The finished list is cached read-only together with the value 1, so later calls pass
            // the check at the top and reuse it without recomputing.
            snapshots.w = Collections.unmodifiableList(changes);
            snapshots.x = 1;
        }
// Cut from src/main/java/app/grocery/core/FirebaseServerInterface.java: WriteImageJob: inlined StorageReference.putBytes internals; replaced by store.putBytes(bytes)
                m5.q_2.b(bytes != null, "bytes cannot be null");
                /**
                 * A null byte array is rejected by the check above before the upload object is
                 * built.
                 */
                final u9.s_2 uploadTask = new u9.s_2(store, null, bytes);
                if (uploadTask.E(2, false))
                {
                    uploadTask.H();
                }
// Cut from src/main/java/app/grocery/core/FirebaseServerInterface.java: WriteImageJob: kotlinc coroutine plumbing (create/invoke) of the launch block; the job is now the launch block itself
        @Override
        public final qa.d_2<oa.f_2> a (final Object value, final qa.d_2<?> continuation)
        {
            // Each call to a builds a new WriteImageJob from the same captured fields plus the
            // supplied continuation, so runs never share an instance.
            return (qa.d_2<oa.f_2>) (qa.d_2) new WriteImageJob(context, source, size, imageListener, owner, filePath, (qa.d_2) continuation);
        }

        @Override
        public Object g (final Object scope, final Object continuation)
        {
            // g creates a fresh job through a, runs it with Unit through l, and then returns Unit.
            final WriteImageJob job = (WriteImageJob) (Object) a(scope, (qa.d_2) continuation);
            job.l(oa.f_2.a);
            return oa.f_2.a;
        }
