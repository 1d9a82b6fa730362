// Cut from src/main/java/app/ui/callbacks/UiUpdateRunnable.java: tags 2-5: Firestore listener-registration remove, SQLite schema, stream health and exception rethrow; reached only from library code
        } else if (tag == 2) {
            ((x8.n_2) target).remove();
        } else if (tag == 3) {
            ((a9.t0_2) target).a.execSQL("CREATE TABLE remote_documents (path TEXT PRIMARY KEY, contents BLOB)");
        } else if (tag == 4) {
            final e9.a_2 stream = (e9.a_2) target;
            int n = e9.a_2.s;
            // The state is set to Healthy only if the stream is still active when this delayed
            // task runs.
            if (stream.c())
                stream.i = e9.u_2.Healthy;
        } else {
            // rethrows the wrapped exception
            final RuntimeException exception = (RuntimeException) target;
            Random random = f9.m_2.a;
            // Throwing here raises the exception on the thread that runs this runnable, not the
            // thread that created it.
            throw exception;
        }
